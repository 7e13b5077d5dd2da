/*
 * Stand-in for the FFmpeg library com.devyk.ffmpeglib, which no registry serves (see AVEditor).
 */
package com.devyk.ffmpeglib.entity;

/**
 * One line that ffmpeg printed.
 */
public class LogMessage {
    private final String text;

    public LogMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
