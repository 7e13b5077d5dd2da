/*
 * Opens a web page inside the app; the caller picks both the page and the toolbar title through
 * intent extras.
 */
package com.jaltelio.videoeditor.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dj.fnxs.R;
import com.jaltelio.videoeditor.base.BaseActivity;
import com.jaltelio.videoeditor.helper.ToolbarHelper;

/**
 * Shows an agreement page: the "title" extra over the "url" extra.
 */
public class ExemptionActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exemption;
    }

    @Override
    protected void initToolbar(ToolbarHelper toolbarHelper) {
        toolbarHelper.setTitle(getIntent().getStringExtra("title"));
    }

    @Override
    protected void initView() {
        WebView webView = findViewById(R.id.webView);
        // With a WebViewClient set, links the page opens load in this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
