package com.jaltelio.videoeditor.ui.activity;

import static org.junit.Assert.assertEquals;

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

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailsActivityTest {

    @Test
    public void servedInfoFillsPlayerAuthorAndRelatedList() throws Exception {
        String[] img = new String[1];
        MockWebServer server = TestHost.serve(r -> r.getPath().startsWith("/api/") ? new MockResponse().setBody(
                "{\"data\":{\"main_video\":{\"info\":{\"title\":\"Main\",\"author\":\"Ann\",\"author_avatar\":\"" + img[0]
                        + "\"},\"source\":{\"mp4\":\"https://v.example/m.mp4\"}},\"related_list\":{\"videos\":["
                        + "{\"img\":\"" + img[0] + "\",\"title\":\"One\"},{\"img\":\"" + img[0] + "\",\"title\":\"Two\"}]}}}")
                : new MockResponse().setResponseCode(404));
        img[0] = server.url("/a.jpg").toString();
        String page = "https://v.example/p?id=1&a=b c";
        VideoDetailsActivity activity = Robolectric.buildActivity(VideoDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class).putExtra("url", page)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestHost.idleUntil(() -> list.getChildCount() == 2);

        assertEquals("https://v.example/m.mp4", activity.jzvdStd.jzDataSource.getCurrentUrl());
        assertEquals("Main", activity.jzvdStd.jzDataSource.title);
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.tv_author)).getText().toString());
        for (int i = 0; i < 2; i++) {
            assertEquals(i == 0 ? "One" : "Two", ((TextView) list.getChildAt(i).findViewById(R.id.tv_title_dj)).getText().toString());
        }
        assertEquals("/api/BdVideo/info?url=https%3A%2F%2Fv.example%2Fp%3Fid%3D1%26a%3Db%20c", server.takeRequest().getPath());
    }
}
