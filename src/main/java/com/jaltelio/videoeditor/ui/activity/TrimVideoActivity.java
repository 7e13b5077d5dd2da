package com.jaltelio.videoeditor.ui.activity;

import android.widget.VideoView;

import com.dj.fnxs.R;
import com.jaltelio.videoeditor.base.BaseActivity;
import com.jaltelio.videoeditor.helper.ToolbarHelper;

/**
 * The trim screen: plays the "videoPath" extra. The text, crop and filter screens extend it with
 * their own titles; none of the four has editing tools in this build.
 */
public class TrimVideoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initToolbar(ToolbarHelper toolbarHelper) {
        toolbarHelper.setTitle("剪辑");
    }

    @Override
    protected void initView() {
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setVideoPath(getIntent().getStringExtra("videoPath"));
        videoView.start();
    }
}
