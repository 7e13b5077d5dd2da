/*
 * Stand-in for com.fs.freedom.basic.helper.SystemHelper, which no registry serves: it hands the APK on
 * to utilcode's installer call (AppUtils.installApp), which starts the system's install screen.
 */
package com.fs.freedom.basic.helper;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;

import java.io.File;

public class SystemHelper {
    public static final SystemHelper INSTANCE = new SystemHelper();

    public void installApk(Context context, File apkFile) {
        AppUtils.installApp(apkFile);
    }
}
