package com.jaltelio.videoeditor.utils;

import android.content.res.Resources;

public class UIUtils {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
