/*
 * Wraps a screen's toolbar views. The constructor looks them up in the activity's current layout,
 * so it must run after setContentView; the setters then change the title and the menu.
 */
package com.jaltelio.videoeditor.helper;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dj.fnxs.R;

/**
 * The toolbar of layout_toolbar: a back button that finishes the screen, a title and a menu word.
 */
public class ToolbarHelper {
    private final TextView mTvTitle;
    private final TextView mTvMenu;

    public ToolbarHelper(Activity activity) {
        mTvTitle = activity.findViewById(R.id.tv_title);
        mTvMenu = activity.findViewById(R.id.tv_menu);
        // Back finishes whichever activity was passed in.
        activity.findViewById(R.id.iv_back).setOnClickListener(v -> activity.finish());
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setTitleColor(int color) {
        mTvTitle.setTextColor(color);
    }

    public void setMenuTitle(String title, int color, View.OnClickListener listener) {
        mTvMenu.setText(title);
        mTvMenu.setTextColor(color);
        mTvMenu.setOnClickListener(listener);
        // Nothing here hides the menu again once it is shown.
        mTvMenu.setVisibility(View.VISIBLE);
    }
}
