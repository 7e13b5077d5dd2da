/*
 * Stand-in for the FFmpeg library com.devyk.ffmpeglib, which no registry serves (see AVEditor).
 */
package com.devyk.ffmpeglib.entity;

import java.util.Locale;

/**
 * An image drawn over a video: its top-left corner and size in video pixels, shown from start to end
 * seconds.
 */
public class AVDraw {
    private final String path;
    private final int x, y;
    private final float height, width;
    private final int start, end;

    public AVDraw(String path, int x, int y, float height, float width, boolean animation, int start, int end) {
        this.path = path;
        this.x = x;
        this.y = y;
        this.height = height;
        this.width = width;
        this.start = start;
        this.end = end;
    }

    public String getPath() {
        return path;
    }

    /**
     * The ffmpeg filters that scale input "image" and lay it over "video" into "out".
     */
    public String toFilter(String image, String video, String out) {
        return String.format(Locale.US, "[%s]scale=%d:%d[%s_l];[%s][%s_l]overlay=%d:%d:enable='between(t,%d,%d)'[%s]",
                image, Math.round(width), Math.round(height), out, video, out, x, y, start, end, out);
    }
}
