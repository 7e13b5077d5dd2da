/*
 * Checks that VideoDetailsActivity asks the API for the page in its "url" extra, then fills the
 * player, the author and the related list from the answer. A semaphore holds the API response
 * until the test has registered an adapter observer, so the change notice cannot arrive before
 * anyone listens for it. Image requests, any path outside /api/, get 404, and only the texts are
 * checked.
 */
package com.jaltelio.videoeditor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dj.fnxs.R;
import com.jaltelio.videoeditor.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Semaphore;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailsActivityTest {

    @Test
    public void servedInfoFillsPlayerAuthorAndRelatedList() throws Exception {
        String[] img = new String[1];
        Semaphore watched = new Semaphore(0);
        // The avatar and thumbnail URLs point back at this server, but they are filled in only
        // after it starts.
        MockWebServer server = TestHost.serve(r -> {
            if (!r.getPath().startsWith("/api/")) {
                return new MockResponse().setResponseCode(404);
            }
            // Blocks the server thread until the observer is registered below.
            watched.acquireUninterruptibly();
            return new MockResponse().setBody(
                "{\"data\":{\"main_video\":{\"info\":{\"title\":\"Main\",\"author\":\"Ann\",\"author_avatar\":\"" + img[0]
                        + "\"},\"source\":{\"mp4\":\"https://v.example/m.mp4\"}},\"related_list\":{\"videos\":["
                        + "{\"img\":\"" + img[0] + "\",\"title\":\"One\"},{\"img\":\"" + img[0] + "\",\"title\":\"Two\"}]}}}");
        });
        img[0] = server.url("/a.jpg").toString();
        String page = "https://v.example/p?id=1&a=b c";
        VideoDetailsActivity activity = Robolectric.buildActivity(VideoDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class).putExtra("url", page)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // An array, so the anonymous observer can set a value the test reads afterwards.
        boolean[] told = new boolean[1];
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        watched.release();
        TestHost.idleUntil(() -> list.getChildCount() == 2);
        // Two laid-out rows alone would not prove the adapter was notified; the observer flag
        // does.
        assertTrue("the list is told of its new data", told[0]);

        assertEquals("https://v.example/m.mp4", activity.jzvdStd.jzDataSource.getCurrentUrl());
        assertEquals("Main", activity.jzvdStd.jzDataSource.title);
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.tv_author)).getText().toString());
        for (int i = 0; i < 2; i++) {
            assertEquals(i == 0 ? "One" : "Two", ((TextView) list.getChildAt(i).findViewById(R.id.tv_title_dj)).getText().toString());
        }
        // The first request is the API call, because images load only after its answer. Its query
        // carries the page percent-encoded: ':' %3A, '/' %2F, '?' %3F, '=' %3D, '&' %26, space
        // %20.
        assertEquals("/api/BdVideo/info?url=https%3A%2F%2Fv.example%2Fp%3Fid%3D1%26a%3Db%20c", server.takeRequest().getPath());
    }
}
