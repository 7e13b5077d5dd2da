/*
 * Plays a video over its thumbnail, using the same layout as the trim screen. The image from
 * "imagePath" is loaded with Glide and covers the player until the video at "videoPath" is
 * prepared.
 */
package com.jaltelio.videoeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.dj.fnxs.R;
import com.jaltelio.videoeditor.base.BaseActivity;
import com.jaltelio.videoeditor.helper.ToolbarHelper;

/**
 * Shows an edited video's thumbnail until the video, which it then plays, is ready.
 */
public class VideoPreviewActivity extends BaseActivity {

    /**
     * Starts this screen with the extras initView reads, which keeps the keys in step.
     */
    public static void startActivity(Context context, String videoPath, String imagePath) {
        context.startActivity(new Intent(context, VideoPreviewActivity.class)
                .putExtra("videoPath", videoPath)
                .putExtra("imagePath", imagePath));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initToolbar(ToolbarHelper toolbarHelper) {
        toolbarHelper.setTitle("预览");
    }

    @Override
    protected void initView() {
        ImageView ivThumb = findViewById(R.id.iv_thumb);
        ivThumb.setVisibility(View.VISIBLE);
        Glide.with(this).load(getIntent().getStringExtra("imagePath")).into(ivThumb);
        VideoView videoView = findViewById(R.id.video_view);
        // Registered before setVideoPath begins preparing, so the prepared event hides the
        // thumbnail.
        videoView.setOnPreparedListener(mp -> ivThumb.setVisibility(View.GONE));
        videoView.setVideoPath(getIntent().getStringExtra("videoPath"));
        // Calling start before preparation is done is allowed; VideoView begins playback once
        // prepared.
        videoView.start();
    }
}
