/*
 * Opens VideoAlbumActivity over media-store rows from TestHost and checks the grid and what a tap
 * does for each "type" extra: types 5 and 6 hand an ffmpeg result to VideoPreviewActivity, and
 * type 7 opens AddLogoVideoActivity. Each row is {path, duration in ms, width, height}. Real clips
 * come from TestHost.video, and the outputs are checked by sampling colours at given times. open
 * must run first, because it sets the album and grid fields that the helpers and the tests read.
 */
package com.jaltelio.videoeditor.ui.activity;

import static com.jaltelio.videoeditor.TestHost.idleUntil;
import static com.jaltelio.videoeditor.TestHost.near;
import static com.jaltelio.videoeditor.TestHost.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.dj.fnxs.R;
import com.jaltelio.videoeditor.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoAlbumActivityTest {
    private VideoAlbumActivity album;
    private RecyclerView grid;

    /**
     * Waits until every row has a cell, because the tests tap children by index and would miss
     * cells not yet laid out.
     */
    private void open(int type, Object[]... rows) throws Exception {
        TestHost.mediaStore(rows);
        album = Robolectric.buildActivity(VideoAlbumActivity.class,
                new Intent().putExtra("type", type)).setup().get();
        grid = album.findViewById(R.id.recyclerView);
        idleUntil(() -> grid.getChildCount() == rows.length);
    }

    /**
     * Text of the view with the given id inside the cell at position.
     */
    private String cellText(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /**
     * Reverse and merge run ffmpeg off the main thread, so this waits for the preview launch, then
     * checks the album finished after handing on the result path.
     */
    private Intent preview() throws Exception {
        idleUntil(() -> shadowOf(album).peekNextStartedActivity() != null);
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(album.isFinishing());
        return intent;
    }

    @Test
    public void gridListsVideosWithDurations() throws Exception {
        open(1, new Object[]{"/a.mp4", 65000, 640, 480}, new Object[]{"/b.mp4", 9000, 640, 480});
        // 65000 ms is 65 s, shown as 01:05; 9000 ms is 9 s, shown as 00:09.
        assertEquals("01:05", cellText(grid, 0, R.id.tv_duration));
        assertEquals("00:09", cellText(grid, 1, R.id.tv_duration));
    }

    @Test
    public void tapOpensTheEditorUnlessTheFileIsGone() throws Exception {
        String path = video(64, 48, "red");
        // The first row's path does not exist on disk, while the second is a real clip, so one tap
        // must be refused and the other accepted.
        open(7, new Object[]{"/gone.mp4", 1000, 64, 48}, new Object[]{path, 1000, 64, 48});
        grid.getChildAt(0).performClick();
        assertEquals("文件被删除", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(album).getNextStartedActivity());
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(AddLogoVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(path, intent.getStringExtra("videoPath"));
        assertTrue(album.isFinishing());
    }

    @Test
    public void editorPlaysTheGivenVideo() {
        // ShadowVideoView only records the path and state, so "/v.mp4" need not exist for the
        // player to be started on it.
        CropVideoActivity editor = Robolectric.buildActivity(CropVideoActivity.class,
                new Intent().putExtra("videoPath", "/v.mp4")).setup().get();
        ShadowVideoView player = shadowOf((VideoView) editor.findViewById(R.id.video_view));
        assertEquals("/v.mp4", player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals("裁剪", ((TextView) editor.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void reverseOpensThePreviewOfTheReversedVideo() throws Exception {
        // A two-second clip, red then blue; after reversing, blue should come first and red last.
        open(5, new Object[]{video(64, 48, "red", "blue"), 2000, 64, 48});
        grid.getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        String out = preview().getStringExtra("videoPath");
        assertTrue(near(0x0000FF, out, 0, 64, 32, 24));
        assertTrue(near(0xFF0000, out, 1.9, 64, 32, 24));
    }

    @Test
    public void mergeJoinsPicksInOrderAtTheFirstPicksSize() throws Exception {
        // Three clips of different sizes, red 32x32, blue 64x48 and lime 40x40, so the output size
        // shows which pick set it.
        open(6, new Object[]{video(32, 32, "red"), 1000, 32, 32}, new Object[]{video(64, 48, "blue"), 1000, 64, 48},
                new Object[]{video(40, 40, "lime"), 1000, 40, 40});
        RecyclerView strip = album.findViewById(R.id.recyclerViewSel);
        TextView submit = album.findViewById(R.id.tv_submit);
        for (int i = 0; i < 3; i++) {
            grid.getChildAt(i).performClick();
            // With one pick the submit text is half-transparent white (0x80ffffff); from the
            // second pick on it is plain white.
            assertEquals(i > 0 ? Color.WHITE : 0x80ffffff, submit.getCurrentTextColor());
        }
        idleUntil(() -> strip.getChildCount() == 3);
        assertEquals("3", cellText(grid, 2, R.id.tv_sel));
        // Removing the first strip item unpicks the red clip; its cell shows the unpicked icon and
        // the others renumber to 1 and 2.
        strip.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        idleUntil(() -> strip.getChildCount() == 2);
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.tv_sel).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.iv_sel).getVisibility());
        assertEquals("1", cellText(grid, 1, R.id.tv_sel));
        assertEquals("2", cellText(grid, 2, R.id.tv_sel));
        submit.performClick();
        String out = preview().getStringExtra("videoPath");
        // rgb24 uses 3 bytes a pixel, so the length equals 20 frames of 64x48, the size of blue,
        // now the first pick.
        assertEquals(20 * 64 * 48 * 3, TestHost.ffmpeg("-i", out, "-f", "rawvideo", "-pix_fmt", "rgb24", "-").length);
        // Blue at 0.5 s and lime at 1.5 s show the clips were joined in pick order.
        assertTrue(near(0x0000FF, out, 0.5, 64, 32, 24));
        assertTrue(near(0x00FF00, out, 1.5, 64, 32, 24));
    }

    @Test
    public void failedRunHidesTheLoadingAndOpensNothing() throws Exception {
        // The second pick is a missing file, so the merge run fails.
        open(6, new Object[]{video(32, 32, "red"), 1000, 32, 32}, new Object[]{"/gone.mp4", 1000, 32, 32});
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        album.findViewById(R.id.tv_submit).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // On failure the loading dialog goes away, nothing is opened and the album stays open.
        idleUntil(() -> !loading.isShowing());
        assertNull(shadowOf(album).getNextStartedActivity());
        assertFalse(album.isFinishing());
    }
}
