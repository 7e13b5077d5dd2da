/*
 * Holds one video's path, length and size, fixed when built, and its selection state, which can be
 * changed later.
 */
package com.jaltelio.videoeditor.model;

/**
 * One video of the device's MediaStore; sel and selIndex hold its place in a merge selection.
 */
public class LocalVideoModel {
    private final String videoPath;
    /**
     * In milliseconds.
     */
    private final long duration;
    /**
     * VideoUtil fills these from MediaStore's width and height columns as longs.
     */
    private final long width;
    private final long height;
    private boolean sel;
    /**
     * sel starts false and selIndex 0 until they are set.
     */
    private int selIndex;

    /**
     * The argument order matches the projection VideoUtil reads: path, duration, width, height.
     */
    public LocalVideoModel(String videoPath, long duration, long width, long height) {
        this.videoPath = videoPath;
        this.duration = duration;
        this.width = width;
        this.height = height;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public long getDuration() {
        return duration;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }

    public int getSelIndex() {
        return selIndex;
    }

    public void setSelIndex(int selIndex) {
        this.selIndex = selIndex;
    }
}
