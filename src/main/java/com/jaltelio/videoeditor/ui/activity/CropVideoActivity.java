package com.jaltelio.videoeditor.ui.activity;

import com.jaltelio.videoeditor.helper.ToolbarHelper;

/**
 * The crop screen: plays the "videoPath" extra like {@link TrimVideoActivity}.
 */
public class CropVideoActivity extends TrimVideoActivity {

    @Override
    protected void initToolbar(ToolbarHelper toolbarHelper) {
        toolbarHelper.setTitle("裁剪");
    }
}
