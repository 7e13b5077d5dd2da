package com.jaltelio.videoeditor.ui.activity;

import com.jaltelio.videoeditor.helper.ToolbarHelper;

/**
 * The text screen: plays the "videoPath" extra like {@link TrimVideoActivity}.
 */
public class AddTextVideoActivity extends TrimVideoActivity {

    @Override
    protected void initToolbar(ToolbarHelper toolbarHelper) {
        toolbarHelper.setTitle("字幕");
    }
}
