package com.jaltelio.videoeditor.ui.activity;

import com.jaltelio.videoeditor.helper.ToolbarHelper;

/**
 * The filter screen: plays the "videoPath" extra like {@link TrimVideoActivity}.
 */
public class FilterVideoActivity extends TrimVideoActivity {

    @Override
    protected void initToolbar(ToolbarHelper toolbarHelper) {
        toolbarHelper.setTitle("滤镜");
    }
}
