/*
 * Publishes the running Application in sApplication once onCreate has run.
 */
package com.jaltelio.videoeditor;

import android.app.Application;

public class App extends Application {
    public static App sApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
    }
}
