/*
 * Helpers for the device's video library: listing it from MediaStore as an Rx stream, formatting
 * times, choosing a new output path and registering a finished file so galleries list it.
 */
package com.jaltelio.videoeditor.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.jaltelio.videoeditor.model.LocalVideoModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class VideoUtil {

    /**
     * The device's videos from MediaStore, read off the main thread and delivered on it.
     */
    public static Observable<ArrayList<LocalVideoModel>> getLocalVideoFiles(Context context) {
        // fromCallable defers the query until subscription, and each subscriber runs its own
        // query.
        return Observable.fromCallable(() -> {
            ArrayList<LocalVideoModel> videos = new ArrayList<>();
            String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
            // Sorted newest first by date added. try-with-resources closes the cursor and skips
            // the close when the query returns null.
            try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
                // A null cursor yields an empty list rather than an error.
                while (cursor != null && cursor.moveToNext()) {
                    // Indices 0 to 3 follow the projection's order, so the two must change
                    // together.
                    videos.add(new LocalVideoModel(cursor.getString(0), cursor.getLong(1),
                            cursor.getLong(2), cursor.getLong(3)));
                }
            }
            return videos;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Uri getVideoFilePath(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * 65 gives 01:05.
     */
    public static String convertSecondsToTime(long seconds) {
        // Minutes aren't capped at 59: 3725 gives 62:05.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A new .mp4 path in dir under external storage; dir is created when missing.
     */
    public static String getSaveDir(Context context, String dir, String prefix) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        // An existing folder is left as it is; only the path is made here, not the file.
        folder.mkdirs();
        return new File(folder, prefix + System.currentTimeMillis() + ".mp4").getPath();
    }

    public static void saveFile2Gallery(Context context, File file) {
        // There is no completion callback, so callers aren't told when the scan has finished.
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{"video/mp4"}, null);
    }
}
