/*
 * Stand-in for the FFmpeg library com.devyk.ffmpeglib, which no registry serves (see AVEditor).
 */
package com.devyk.ffmpeglib.callback;

import com.devyk.ffmpeglib.entity.LogMessage;

/**
 * What AVEditor reports of one ffmpeg run, on the main thread.
 */
public interface ExecuteCallback {
    void onStart(Long executionId);

    void onProgress(float progress);

    void onSuccess(long executionId);

    void onFailure(long executionId, String message);

    void onCancel(long executionId);

    void onFFmpegExecutionMessage(LogMessage logMessage);
}
