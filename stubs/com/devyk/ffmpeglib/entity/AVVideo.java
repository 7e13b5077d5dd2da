/*
 * Stand-in for the FFmpeg library com.devyk.ffmpeglib, which no registry serves (see AVEditor).
 */
package com.devyk.ffmpeglib.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * An input video and the images to draw over it.
 */
public class AVVideo {
    private final String path;
    private final List<AVDraw> draws = new ArrayList<>();

    public AVVideo(String path) {
        this.path = path;
    }

    public void addDraw(AVDraw draw) {
        draws.add(draw);
    }

    public String getPath() {
        return path;
    }

    public List<AVDraw> getDraws() {
        return draws;
    }
}
