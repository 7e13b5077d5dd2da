/*
 * Shows a modal consent prompt whose message links to a user agreement and a privacy policy, each
 * opening ExemptionActivity with a title and a URL. init builds the view and also starts a
 * background request whose parsed response, stored in upAppBean, supplies the link URLs. Until
 * that response arrives, or if the request fails, the links use fixed fallback addresses. The
 * confirm and cancel buttons call an optional OnDialogClickListener and then dismiss the dialog.
 * Callers set the listener and any replacement text before showDialog, because the text is read
 * when onCreate builds the view.
 */
package com.jaltelio.videoeditor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.dj.fnxs.R;
import com.google.gson.Gson;
import com.jaltelio.videoeditor.bean.UpAppBean;
import com.jaltelio.videoeditor.ui.activity.ExemptionActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SafeDialog extends Dialog {
    private OnDialogClickListener listener;
    /**
     * Empty keeps the linked consent text; any other value set through initContent replaces it
     * with plain text, which drops both links.
     */
    private String content = "";
    private Context mContext;
    private TextView message;
    /**
     * Null until the init request succeeds; it is written from the network callback and read on
     * each tap, so a tap before the response arrives gets the fallback URL.
     */
    UpAppBean upAppBean;

    public SafeDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        init();
    }

    public OnDialogClickListener getListener() {
        return listener;
    }

    public void setListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    private View init() {
        View view = View.inflate(mContext, R.layout.dialog_safe,null);
        TextView tvCancel = view.findViewById(R.id.cancel);
        TextView tvSure = view.findViewById(R.id.sure);
        message = view.findViewById(R.id.message);
        // The span offsets below count UTF-16 characters of this exact string, so any change to
        // its wording must move them too.
        SpannableString str = new SpannableString("欢迎使用“蜂鸟享刷”，我们非常重视您的个人信息和隐私保护。在您使用“蜂鸟享刷”服务之前，请仔细阅读《蜂鸟享刷用户协议》《蜂鸟享刷隐私政策》 我们将按照您同意的条款使用您的个人信息，以便为您提供服务。");
        // Character ranges of the two agreement titles in the text above
        str.setSpan(new ClickSpan(new ClickSpan.OnSpanClickListener() {
            @Override
            public void click() {
                // The URL is chosen at tap time, so a response that arrived after the dialog
                // opened is still used.
                Intent intent = new Intent(mContext, ExemptionActivity.class);
                intent.putExtra("title", "用户协议");
                if (upAppBean != null) {
                    intent.putExtra("url", upAppBean.getData().getYhxy_url());
                } else {
                    intent.putExtra("url", "https://terms.example/yhxy.html");
                }
                mContext.startActivity(intent);
            }
        }),49,59,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        str.setSpan(new ClickSpan(new ClickSpan.OnSpanClickListener() {
            @Override
            public void click() {
                Intent intent = new Intent(mContext, ExemptionActivity.class);
                intent.putExtra("title", "隐私协议");
                if (upAppBean != null) {
                    intent.putExtra("url", upAppBean.getData().getYszc_url());
                } else {
                    intent.putExtra("url", "https://service.example/yszc.html");
                }

                mContext.startActivity(intent);
            }
        }),59,69,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        message.setText(str);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickSpans, so the
        // links would be drawn but would not respond.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.sure();
                }
                // Dismissal runs whether or not a listener is set, so either button closes the
                // dialog.
                dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancel();
                }
                dismiss();
            }
        });

        // This only takes effect if initContent ran before the view was built.
        if (content != null && !"".equals(content)) {
            message.setText(content);
        }
        getApp();
        return view;
    }

    /**
     * Errors are ignored, which leaves upAppBean null so the links keep their fallback URLs.
     */
    private void getApp() {
        String api = "https://service.example/api/common/init?version=1.0.0";
        OkHttpUtils.get()
                .url(api)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        upAppBean = new Gson().fromJson(response, UpAppBean.class);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only outside touches are blocked; this call does not change how the back key behaves.
        setCanceledOnTouchOutside(false);
        setContentView(init());
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
            // Size and gravity are applied after show() and override the layout's window size; the
            // width is the screen width minus 60 pixels, so 1080 becomes 1020, and the height
            // wraps the content.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = ScreenUtils.getScreenWidth() - 60;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(params);
            getWindow().setGravity(Gravity.CENTER);
        }
    }

    public void initContent(String content) {
        this.content = content;
    }

    public interface OnDialogClickListener {
        void cancel();

        void sure();
    }

    public static class ClickSpan extends ClickableSpan {
        private OnSpanClickListener listener;

        public ClickSpan(OnSpanClickListener l) {
            this.listener = l;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Replaces the theme link color that super.updateDrawState applied.
            ds.setColor(Color.parseColor("#FF7833"));
            //去掉下划线
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Log.e("tag", "点击了！");
            // With a null listener a tap only writes the log line.
            if (listener != null) {
                listener.click();
            }
        }

        public interface OnSpanClickListener {
            void click();
        }
    }
}
