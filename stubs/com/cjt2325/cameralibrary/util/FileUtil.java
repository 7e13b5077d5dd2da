/*
 * Stand-in for the camera library's com.cjt2325.cameralibrary.util.FileUtil, which no registry serves:
 * the two file helpers this app calls.
 */
package com.cjt2325.cameralibrary.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Saves the bitmap as a JPEG in the folder dir of the app's external files and returns its path;
     * null when there is no bitmap or it can't be written.
     */
    public static String saveBitmap(Context context, String dir, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File folder = new File(context.getExternalFilesDir(null), dir);
        folder.mkdirs();
        File file = new File(folder, "picture_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean fileIsExists(String path) {
        return path != null && new File(path).exists();
    }
}
