/*
 * Stand-in for the HTTP helper com.zhy.http.okhttp, which no registry serves. It hands on to OkHttp
 * (see OkHttpUtils).
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

/**
 * The entry point: OkHttpUtils.get().url(u).build().execute(callback) runs a GET on OkHttp and answers
 * on the main thread. initClient sets the client that all requests use, as apps configure it.
 */
public class OkHttpUtils {
    private static OkHttpClient sClient = new OkHttpClient();

    public static void initClient(OkHttpClient client) {
        sClient = client;
    }

    public static OkHttpClient getClient() {
        return sClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }
}
