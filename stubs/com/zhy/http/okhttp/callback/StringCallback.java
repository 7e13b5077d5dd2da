/*
 * Stand-in for the HTTP helper com.zhy.http.okhttp, which no registry serves. It hands on to OkHttp
 * (see OkHttpUtils).
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * Answers of a request, on the main thread: the body as text, or the failure.
 */
public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
