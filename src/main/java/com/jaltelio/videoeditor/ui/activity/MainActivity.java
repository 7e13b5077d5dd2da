/*
 * Builds one button per editing type and an address box, then shows the consent dialog. Declining
 * finishes the screen, and accepting starts the version check. The check runs asynchronously and
 * shows the update dialog only when the answer names a version; failures are ignored.
 */
package com.jaltelio.videoeditor.ui.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dj.fnxs.R;
import com.google.gson.Gson;
import com.jaltelio.videoeditor.base.BaseActivity;
import com.jaltelio.videoeditor.bean.UpAppBean;
import com.jaltelio.videoeditor.helper.ToolbarHelper;
import com.jaltelio.videoeditor.ui.dialog.AppUpdateDialog;
import com.jaltelio.videoeditor.ui.dialog.SafeDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * The launcher: asks for consent, then checks for a new version. It opens the album for each editing
 * type, and the player for a video page URL.
 */
public class MainActivity extends BaseActivity {
    /**
     * TYPES and NAMES pair by index, so both must keep the same length and order. The code, not
     * the index, goes into the "type" extra; for example, index 1 sends 3.
     */
    private static final int[] TYPES = {1, 3, 4, 5, 6, 7, 8};
    private static final String[] NAMES = {"剪辑", "字幕", "裁剪", "倒放", "合并", "水印", "滤镜"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initToolbar(ToolbarHelper toolbarHelper) {
        toolbarHelper.setTitle(getString(R.string.app_name));
    }

    @Override
    protected void initView() {
        LinearLayout llTypes = findViewById(R.id.ll_types);
        for (int i = 0; i < TYPES.length; i++) {
            // Copied to a local because the lambda needs an effectively final value, and the loop
            // counter changes.
            int type = TYPES[i];
            Button button = new Button(this);
            button.setText(NAMES[i]);
            button.setOnClickListener(v -> startActivity(new Intent(this, VideoAlbumActivity.class).putExtra("type", type)));
            llTypes.addView(button);
        }
        EditText etUrl = findViewById(R.id.et_url);
        // The address is read and trimmed at click time, so an empty box opens
        // VideoDetailsActivity with an empty "url".
        findViewById(R.id.btn_open).setOnClickListener(v -> startActivity(
                new Intent(this, VideoDetailsActivity.class).putExtra("url", etUrl.getText().toString().trim())));

        SafeDialog safeDialog = new SafeDialog(this, R.style.CenterDialogStyle);
        // The update check starts only from the accept callback, so nothing is requested before
        // consent.
        safeDialog.setListener(new SafeDialog.OnDialogClickListener() {
            @Override
            public void cancel() {
                finish();
            }

            @Override
            public void sure() {
                checkUpdate();
            }
        });
        safeDialog.showDialog();
    }

    private void checkUpdate() {
        OkHttpUtils.get()
                .url("https://service.example/api/common/init?version=1.0.0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        UpAppBean.DataDTO data = new Gson().fromJson(response, UpAppBean.class).getData();
                        // An answer without a version, such as {"data":{}}, shows nothing.
                        if (data != null && data.getVersiondata() != null) {
                            new AppUpdateDialog(MainActivity.this, data.getVersiondata()).show();
                        }
                    }
                });
    }
}
