/*
 * Stand-in for the FFmpeg library com.devyk.ffmpeglib, which no registry serves (see AVEditor).
 */
package com.devyk.ffmpeglib.entity;

/**
 * Where a result goes and, when set, the size each input is fitted to.
 */
public class OutputOption {
    private final String path;
    private int width;
    private int height;

    public OutputOption(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
