package com.jaltelio.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The device's part in tests: a server on this machine that the app's fixed hosts are pointed at, a
 * MediaStore, videos made with ffmpeg, and the main loop run until background work has answered.
 */
public class TestHost {

    public static MockWebServer serve(Function<RecordedRequest, MockResponse> answer) throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer.apply(request);
            }
        });
        server.start();
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host(server.getHostName()).port(server.getPort()).build())
                .build())).build());
        return server;
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        }
    }

    /**
     * Serves rows of (path, duration ms, width, height) as MediaStore's video table.
     */
    public static void mediaStore(Object[]... rows) {
        Videos.rows = rows;
        Robolectric.setupContentProvider(Videos.class, MediaStore.AUTHORITY);
    }

    /**
     * Runs the machine's ffmpeg and returns what it wrote to its output.
     */
    public static byte[] ffmpeg(String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        byte[] out = process.getInputStream().readAllBytes();
        assertEquals(0, process.waitFor());
        return out;
    }

    /**
     * A video of width x height showing each colour for one second, in a new file.
     */
    public static String video(int width, int height, String... colours) throws Exception {
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < colours.length; i++) {
            filter.append(String.format("color=%s:s=%dx%d:d=1:r=10[c%d];", colours[i], width, height, i));
        }
        for (int i = 0; i < colours.length; i++) {
            filter.append("[c").append(i).append("]");
        }
        String path = File.createTempFile("video", ".mp4").getPath();
        ffmpeg("-filter_complex", filter + "concat=n=" + colours.length, "-pix_fmt", "yuv420p", path);
        return path;
    }

    /**
     * Whether the pixel (x, y) of the frame at the given second, in a video of that width, is near the
     * colour 0xRRGGBB.
     */
    public static boolean near(int rgb, String path, double second, int width, int x, int y) throws Exception {
        byte[] frame = ffmpeg("-ss", String.valueOf(second), "-i", path, "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        int at = (y * width + x) * 3;
        for (int i = 0; i < 3; i++) {
            if (Math.abs((frame[at + i] & 0xFF) - ((rgb >> (16 - 8 * i)) & 0xFF)) > 40) {
                return false;
            }
        }
        return true;
    }

    public static class Videos extends ContentProvider {
        static Object[][] rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
