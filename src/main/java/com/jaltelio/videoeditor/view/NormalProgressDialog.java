/*
 * Keeps at most one loading dialog open, held in a static field, and replaces it when a new one is
 * shown.
 */
package com.jaltelio.videoeditor.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog shown while a video is processed.
 */
public class NormalProgressDialog extends ProgressDialog {
    private static NormalProgressDialog sDialog;

    private NormalProgressDialog(Context context) {
        super(context);
    }

    public static void showLoading(Context context, String message, boolean cancelable) {
        // Any earlier dialog is dismissed first, so two never stack.
        stopLoading();
        sDialog = new NormalProgressDialog(context);
        sDialog.setMessage(message);
        sDialog.setCancelable(cancelable);
        sDialog.show();
    }

    public static void stopLoading() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        // Cleared even if the dialog was already closed, for example by cancelling.
        sDialog = null;
    }
}
