/*
 * Reads a video file's duration and a representative frame through one MediaMetadataRetriever
 * bound to the path given at construction.
 */
package com.jaltelio.videoeditor.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class ExtractVideoInfoUtil {
    private final MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();

    public ExtractVideoInfoUtil(String path) {
        mRetriever.setDataSource(path);
    }

    /**
     * The length in milliseconds.
     */
    public String getVideoLength() {
        // Returned as text; null when the file has no duration entry.
        return mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    public Bitmap extractFrame() {
        return mRetriever.getFrameAtTime();
    }
}
