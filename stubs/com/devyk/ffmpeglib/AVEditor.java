/*
 * Stand-in for the FFmpeg library com.devyk.ffmpeglib, which no registry serves. It does the work by
 * running the machine's ffmpeg program (Debian's ffmpeg package) off the main thread, and calls the
 * ExecuteCallback on the main thread; a non-zero exit is onFailure with what ffmpeg printed.
 */
package com.devyk.ffmpeglib;

import android.os.Handler;
import android.os.Looper;

import com.devyk.ffmpeglib.callback.ExecuteCallback;
import com.devyk.ffmpeglib.entity.AVDraw;
import com.devyk.ffmpeglib.entity.AVVideo;
import com.devyk.ffmpeglib.entity.LogMessage;
import com.devyk.ffmpeglib.entity.OutputOption;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AVEditor {
    public static final AVEditor INSTANCE = new AVEditor();
    private static final Pattern TIME = Pattern.compile("(Duration: |time=)(\\d+):(\\d+):(\\d+\\.\\d+)");
    private final AtomicLong mIds = new AtomicLong();

    /**
     * Writes out as in played backwards: the video stream when video is set, the audio when audio is.
     */
    public void reverse(String in, String out, boolean video, boolean audio, ExecuteCallback callback) {
        List<String> args = new ArrayList<>(Arrays.asList("-i", in));
        if (video) {
            args.addAll(Arrays.asList("-vf", "reverse"));
        }
        if (audio) {
            args.addAll(Arrays.asList("-af", "areverse"));
        }
        run(() -> args, out, callback);
    }

    /**
     * Joins the videos in list order, each fitted (letterboxed) to the option's width and height. The
     * sound is kept when every video has some.
     */
    public void merge(List<AVVideo> videos, OutputOption option, ExecuteCallback callback) {
        run(() -> {
            List<String> args = new ArrayList<>();
            StringBuilder filter = new StringBuilder();
            StringBuilder joined = new StringBuilder();
            boolean audio = true;
            int w = option.getWidth(), h = option.getHeight();
            for (int i = 0; i < videos.size(); i++) {
                args.addAll(Arrays.asList("-i", videos.get(i).getPath()));
                audio &= hasAudio(videos.get(i).getPath());
                filter.append(String.format("[%d:v]scale=%d:%d:force_original_aspect_ratio=decrease,"
                        + "pad=%d:%d:(ow-iw)/2:(oh-ih)/2,setsar=1[v%d];", i, w, h, w, h, i));
            }
            for (int i = 0; i < videos.size(); i++) {
                joined.append("[v").append(i).append(audio ? "][" + i + ":a]" : "]");
            }
            filter.append(joined).append("concat=n=").append(videos.size()).append(":v=1:a=").append(audio ? 1 : 0);
            args.addAll(Arrays.asList("-filter_complex", filter.toString(), "-pix_fmt", "yuv420p"));
            return args;
        }, option.getPath(), callback);
    }

    /**
     * Draws each AVDraw of the video over it, keeping its sound.
     */
    public void exec(AVVideo video, OutputOption option, ExecuteCallback callback) {
        List<String> args = new ArrayList<>(Arrays.asList("-i", video.getPath()));
        StringBuilder filter = new StringBuilder();
        String last = "0:v";
        for (int i = 0; i < video.getDraws().size(); i++) {
            AVDraw draw = video.getDraws().get(i);
            args.addAll(Arrays.asList("-i", draw.getPath()));
            filter.append(i == 0 ? "" : ";").append(draw.toFilter((i + 1) + ":v", last, "d" + i));
            last = "d" + i;
        }
        if (filter.length() > 0) {
            args.addAll(Arrays.asList("-filter_complex", filter.toString(), "-map", "[" + last + "]", "-map", "0:a?"));
        }
        args.addAll(Arrays.asList("-pix_fmt", "yuv420p"));
        run(() -> args, option.getPath(), callback);
    }

    private static boolean hasAudio(String path) throws Exception {
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a",
                "-show_entries", "stream=index", "-of", "csv=p=0", path).redirectErrorStream(true).start();
        String found = new String(probe.getInputStream().readAllBytes()).trim();
        return probe.waitFor() == 0 && !found.isEmpty();
    }

    private void run(Callable<List<String>> args, String out, ExecuteCallback callback) {
        long id = mIds.incrementAndGet();
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> callback.onStart(id));
        new Thread(() -> {
            StringBuilder log = new StringBuilder();
            try {
                List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-hide_banner"));
                command.addAll(args.call());
                command.add(out);
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                double total = 0;
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    for (String line; (line = reader.readLine()) != null; ) {
                        log.append(line).append('\n');
                        LogMessage message = new LogMessage(line);
                        main.post(() -> callback.onFFmpegExecutionMessage(message));
                        Matcher m = TIME.matcher(line);
                        if (m.find()) {
                            double seconds = Integer.parseInt(m.group(2)) * 3600 + Integer.parseInt(m.group(3)) * 60
                                    + Double.parseDouble(m.group(4));
                            if (m.group(1).startsWith("D")) {
                                total += seconds;
                            } else if (total > 0) {
                                float progress = (float) Math.min(1, seconds / total);
                                main.post(() -> callback.onProgress(progress));
                            }
                        }
                    }
                }
                if (process.waitFor() == 0) {
                    main.post(() -> callback.onSuccess(id));
                } else {
                    main.post(() -> callback.onFailure(id, log.toString()));
                }
            } catch (Exception e) {
                main.post(() -> callback.onFailure(id, e.toString()));
            }
        }).start();
    }
}
