/*
 * Tests the logo screen under Robolectric with real video files. ffmpeg makes the input and reads
 * pixels back from the export, while Robolectric's shadows supply the player, metadata, dialogs,
 * toasts and picker results. Each test starts the screen with a "videoPath" extra.
 */
package com.jaltelio.videoeditor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dj.fnxs.R;
import com.jaltelio.videoeditor.TestHost;
import com.jaltelio.videoeffect.GlVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddLogoVideoActivityTest {
    private AddLogoVideoActivity activity;

    private void start(String video) {
        activity = Robolectric.buildActivity(AddLogoVideoActivity.class, new Intent().putExtra("videoPath", video)).setup().get();
    }

    /**
     * Opens the input dialog behind a field, types the text and submits; the dialog is returned so
     * a test can see whether it closed.
     */
    private Dialog set(int field, String text) {
        activity.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(text);
        dialog.findViewById(R.id.tv_submit).performClick();
        return dialog;
    }

    /**
     * Picks a red logo of that size and returns the logo's preview size as "WxH".
     */
    private String pickLogo(int width, int height) throws Exception {
        File png = File.createTempFile("logo", ".png");
        TestHost.ffmpeg("-f", "lavfi", "-i", "color=red:s=" + width + "x" + height, "-frames:v", "1", png.getPath());
        // The click is expected to start a picker, whose recorded intent is answered with the
        // PNG's file Uri.
        activity.findViewById(R.id.et_text).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Lets the screen handle the result before the size is read.
        shadowOf(Looper.getMainLooper()).idle();
        return logoSize();
    }

    private String logoSize() {
        ViewGroup.LayoutParams lp = activity.findViewById(R.id.tv_text).getLayoutParams();
        return lp.width + "x" + lp.height;
    }

    private String text(int field) {
        return ((TextView) activity.findViewById(field)).getText().toString();
    }

    @Test
    public void exportDrawsTheDraggedLogoUntilEnd() throws Exception {
        String video = TestHost.video(640, 480, "blue", "blue");
        // 2000 ms for both the metadata reader and the player, so the end field should show 2
        // seconds.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Gives every shadow player the video's 640x480 size.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 480);
        });
        start(video);
        TestHost.idleUntil(() -> text(R.id.et_end).equals("2"));
        GlVideoView preview = activity.findViewById(R.id.glsurfaceview);
        // Hands the preview a surface directly; GlVideoView.init's listener forwards it to
        // onSurfaceCreated.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), preview.getWidth(), preview.getHeight());
        // The logo is wh high in the preview and keeps its aspect ratio, wide or tall.
        assertEquals("400x200", pickLogo(32, 16));
        set(R.id.et_wh, "60");
        // At wh 60 the 2:1 logo is 120x60, and below it a 1:2 logo is 30x60.
        assertEquals("120x60", logoSize());
        assertEquals("30x60", pickLogo(16, 32));
        set(R.id.et_end, "1");
        shadowOf(Looper.getMainLooper()).idle();
        View drag = activity.findViewById(R.id.drag_layout);
        // A drag of 100, 50 that starts at 10, 10, a point that must land on the 30x60 logo.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10, 10}, {MotionEvent.ACTION_MOVE, 110, 60}, {MotionEvent.ACTION_UP, 110, 60}};
        for (int[] m : moves) {
            drag.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], m[1], m[2], 0));
        }
        activity.findViewById(R.id.tv_menu).performClick();
        TestHost.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), started.getComponent().getClassName());
        String out = started.getStringExtra("videoPath");
        // A point 15 right and 45 down inside the dragged logo, scaled from preview to video by
        // one factor because the aspect ratio is kept. Multiplying before dividing keeps
        // precision; for example, a 320-wide preview gives x = 115 * 640 / 320 = 230.
        int x = (100 + 15) * 640 / preview.getWidth(), y = (50 + 45) * 640 / preview.getWidth();
        // Red at 0.5 s while the logo is shown, and the blue video at 1.5 s, after the 1 s end.
        assertTrue(TestHost.near(0xFF0000, out, 0.5, 640, x, y));
        assertTrue(TestHost.near(0x0000FF, out, 1.5, 640, x, y));
    }

    @Test
    public void exportWaitsForThePlayer() {
        // A path with no registered media info.
        start("/none.mp4");
        GlVideoView preview = activity.findViewById(R.id.glsurfaceview);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 0, 0);
        activity.findViewById(R.id.tv_menu).performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("视频未准备好", toast.getText().toString());
        // Export was refused before any dialog, loading or otherwise, was shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void settingsDialogChecksItsInput() {
        start("/none.mp4");
        // Empty input keeps the dialog open and shows a toast.
        Dialog dialog = set(R.id.et_start, "");
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("输入内容不能为空", toast.getText().toString());
        assertTrue(dialog.isShowing());
        set(R.id.et_start, "3");
        assertEquals("3", text(R.id.et_start));
        // Non-numeric input closes the dialog but leaves the value at 3.
        assertFalse(set(R.id.et_start, "ab").isShowing());
        assertEquals("3", text(R.id.et_start));
    }
}
