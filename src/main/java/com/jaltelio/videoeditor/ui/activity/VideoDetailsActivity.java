/*
 * Plays a video and lists related videos, both fetched from a web API using the "url" intent
 * extra. onCreate binds the views and attaches relatedAdapter, then getData sends an OkHttp GET
 * and parses the JSON with Gson into VideoBean. The response sets up the Jzvd player with the MP4
 * source and title, shows the author's avatar and name, and refills relatedVideos. Back presses go
 * to the player first, and all players are released whenever the activity pauses.
 */
package com.jaltelio.videoeditor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.fnxs.R;
import com.google.gson.Gson;
import com.jaltelio.videoeditor.bean.VideoBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class VideoDetailsActivity extends Activity {

    JzvdStd jzvdStd;
    ImageView iv_author;
    TextView tv_author;
    RecyclerView recyclerView;
    ArrayList<VideoBean.DataDTO.RelatedListDTO.VideosDTO> relatedVideos = new ArrayList<>();
    /**
     * The adapter wraps relatedVideos directly, so the response handler changes that list in place
     * instead of replacing it.
     */
    BaseQuickAdapter<VideoBean.DataDTO.RelatedListDTO.VideosDTO, BaseViewHolder> relatedAdapter = new BaseQuickAdapter<VideoBean.DataDTO.RelatedListDTO.VideosDTO, BaseViewHolder>(R.layout.item_home_child, relatedVideos) {

        @Override
        protected void convert(BaseViewHolder baseViewHolder, VideoBean.DataDTO.RelatedListDTO.VideosDTO bean) {
            Glide.with(mContext)
                    .load(bean.getImg())
                    .into((ImageView) baseViewHolder.getView(R.id.img_cover));
            baseViewHolder.setText(R.id.tv_title_dj, bean.getTitle());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details);
        jzvdStd = findViewById(R.id.jz_video);
        iv_author = findViewById(R.id.iv_author);
        tv_author = findViewById(R.id.tv_author);
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(relatedAdapter);
        getData();
    }

    private void getData() {
        // The extra is percent-encoded with Uri.encode before it is appended as a query value, so
        // characters such as & or ? in it do not split the request URL.
        String url = getIntent().getStringExtra("url");

        OkHttpUtils
                .get()//
                .url("https://media.example/api/BdVideo/info?url=" + Uri.encode(url))//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShort("加载失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        VideoBean videoBean = new Gson().fromJson(response, VideoBean.class);
                        VideoBean.DataDTO data = videoBean.getData();
                        // The response is walked from data to main_video to info, and the player,
                        // avatar and author name are all filled from these objects.
                        VideoBean.DataDTO.MainVideoDTO mainVideo = data.getMain_video();
                        VideoBean.DataDTO.MainVideoDTO.InfoDTO info = mainVideo.getInfo();

                        jzvdStd.setUp(mainVideo.getSource().getMp4(),
                                info.getTitle());
                        Glide.with(VideoDetailsActivity.this)
                                .load(info.getAuthor_avatar())
                                .into(iv_author);
                        tv_author.setText(info.getAuthor());

                        // The shared list is cleared and refilled rather than replaced, so the
                        // adapter stays bound to it and a repeated response replaces the old items
                        // instead of appending.
                        relatedVideos.clear();
                        relatedVideos.addAll(data.getRelated_list().getVideos());
                        relatedAdapter.notifyDataSetChanged();
                    }

                });
    }

    @Override
    public void onBackPressed() {
        // When the player handles the press itself, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is stopped and released whenever the activity leaves the foreground.
        Jzvd.releaseAllVideos();
    }
}
