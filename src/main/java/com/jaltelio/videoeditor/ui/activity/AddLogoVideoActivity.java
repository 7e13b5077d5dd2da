/*
 * Plays the chosen video in a loop on a GL surface and lets the user pick an image, drag it over
 * the preview, and set its size and start and end times through dialogs. On export it renders the
 * image into the video with AVEditor, saves the result, and opens a preview. The player's
 * onPrepared callback records the preview and video sizes, drag callbacks fill tX and tY, and
 * dialog input fills wh, startTime and endTime. addLogo reads all of these, so it refuses to run
 * until the preview size is known.
 */
package com.jaltelio.videoeditor.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.devyk.ffmpeglib.AVEditor;
import com.devyk.ffmpeglib.callback.ExecuteCallback;
import com.devyk.ffmpeglib.entity.AVDraw;
import com.devyk.ffmpeglib.entity.AVVideo;
import com.devyk.ffmpeglib.entity.LogMessage;
import com.devyk.ffmpeglib.entity.OutputOption;
import com.dj.fnxs.R;
import com.jaltelio.videoeditor.base.BaseActivity;
import com.jaltelio.videoeditor.helper.ToolbarHelper;
import com.jaltelio.videoeditor.utils.ExtractVideoInfoUtil;
import com.jaltelio.videoeditor.utils.UriUtils;
import com.jaltelio.videoeditor.utils.VideoUtil;
import com.jaltelio.videoeditor.view.NormalProgressDialog;
import com.jaltelio.videoeditor.view.view_drag_helper.DragViewGroup;
import com.jaltelio.videoeffect.GlVideoView;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.math.BigDecimal;

public class AddLogoVideoActivity extends BaseActivity {
    GlVideoView mSurfaceView;
    ConstraintLayout mRlVideo;
    private MediaPlayer mMediaPlayer;
    /**
     * Preview size in pixels. It stays 0 until onPrepared runs, and addLogo treats 0 as "not
     * ready".
     */
    private int mLayoutWidth;
    private int mLayoutHeight;
    /**
     * Video frame size in pixels, used as the numerators when converting from preview to video
     * pixels.
     */
    private int mOriginalWidth;
    private int mOriginalHeight;
    ImageView ivLogo;
    TextView et_start, et_end, et_text, et_wh;
    /**
     * Offsets reported by drag_layout, in preview pixels. They are reset to 0 whenever the logo
     * size changes.
     */
    int tX = 0, tY = 0;
    /**
     * Logo size in preview pixels: the height of the placeholder square and of the picked image,
     * whose width keeps the image's aspect ratio.
     */
    float wh = 200;
    /**
     * Values from the start and end dialogs, passed unchanged to AVDraw. endTime defaults to the
     * rounded video length.
     */
    int startTime = 0, endTime = 0;
    long duration;
    DragViewGroup drag_layout;
    String mVideoPath;
    /**
     * Registered in a field initializer so the launcher exists before the activity starts, which
     * registerForActivityResult requires. et_text clicks launch it with an image MIME filter.
     */
    ActivityResultLauncher<String> mGetContent = registerForActivityResult(new ActivityResultContracts.GetContent(),
            new ActivityResultCallback<Uri>() {
                @Override
                public void onActivityResult(Uri uri) {
                    // picker was cancelled
                    if (uri == null) {
                        return;
                    }
                    // The resolved path is shown in et_text. addLogo later passes that text as the
                    // overlay source.
                    String path = UriUtils.getFilePathByUri(AddLogoVideoActivity.this, uri);
                    et_text.setText(path);
                    ivLogo.setImageURI(uri);
                    // Posted so it runs after setImageURI, when the new drawable's intrinsic size
                    // can be read. The width becomes wh times the width/height ratio and the
                    // height keeps what setWH set. Example: wh 200 with a 300x600 image gives
                    // ceil(200*0.5) = 100.
                    ivLogo.post(new Runnable() {
                        @Override
                        public void run() {
                            float bitWidth = ivLogo.getDrawable().getIntrinsicWidth();
                            float bitHeight = ivLogo.getDrawable().getIntrinsicHeight();
                            ViewGroup.LayoutParams layoutParams = ivLogo.getLayoutParams();
                            if (bitWidth/bitHeight > 1){
                                layoutParams.width = (int) Math.ceil(wh * bitWidth / bitHeight);
                            }else{
                                layoutParams.width = (int) Math.ceil(wh * bitWidth / bitHeight);
                            }
                            ivLogo.setLayoutParams(layoutParams);
                        }
                    });
                }
            });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_logo_video;
    }

    @Override
    protected void init() {
        // Source video path from the launching intent. The player, the info extractor and the
        // export all use it.
        mVideoPath = getIntent().getStringExtra("videoPath");
        ExtractVideoInfoUtil extractVideoInfoUtil = new ExtractVideoInfoUtil(mVideoPath);
        // Reads the video length off the main thread and delivers it on the main thread, where the
        // fields and views are touched.
        Observable.create((ObservableOnSubscribe<String>) e -> {
            e.onNext(extractVideoInfoUtil.getVideoLength());
            e.onComplete();
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the disposable to BaseActivity's subscribe method.
                        subscribe(d);
                    }

                    @Override
                    public void onNext(String s) {
                        duration = Long.valueOf(s);
                        // Divides by 1000 and rounds half-up to a whole number, stored back into
                        // duration. Example: "12500" gives 12.5, then 13, and "12499" gives 12.
                        float second = duration / 1000f;
                        duration = (new BigDecimal(second)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                        // Together with the duration check in initView, this fills et_end
                        // whichever of the two runs first.
                        if (et_end != null) {
                            endTime = (int) duration;
                            et_end.setText(endTime + "");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void initView() {
        super.initView();
        mSurfaceView = findViewById(R.id.glsurfaceview);
        mRlVideo = findViewById(R.id.layout_surface_view);
        // The player is created only when the GL surface hands over its SurfaceTexture, so
        // mMediaPlayer stays null until then.
        mSurfaceView.init(surfaceTexture -> initMediaPlayer(surfaceTexture));
        ivLogo = findViewById(R.id.tv_text);
        drag_layout = findViewById(R.id.drag_layout);
        et_start = findViewById(R.id.et_start);
        et_end = findViewById(R.id.et_end);
        et_wh = findViewById(R.id.et_wh);
        if (duration > 0) {
            endTime = (int) duration;
            et_end.setText(duration + "");
        }
        et_text = findViewById(R.id.et_text);
        // Start, end and size are typed into a dialog, while et_text opens the image picker
        // instead.
        et_start.setOnClickListener(v -> showDialog(et_start));
        et_end.setOnClickListener(v -> showDialog(et_end));
        et_wh.setOnClickListener(v -> showDialog(et_wh));
        et_text.setOnClickListener(v -> mGetContent.launch("image/*"));


        drag_layout.setOnTouchEventText(new DragViewGroup.OnTouchEventText() {
            @Override
            public void onX(int x) {
                tX = x;
            }

            @Override
            public void onY(int y) {
                tY = y;
            }
        });

        // Sizes the logo view before any image is chosen, using the default wh.
        setWH();
    }

    /**
     * With no chosen path, the logo is a wh by wh square. Otherwise its height is wh and its width
     * keeps the drawable's aspect. Example: wh 200 with a 400x200 image gives 400x200.
     */
    private void setWH(){
        ViewGroup.LayoutParams layoutParams = ivLogo.getLayoutParams();
        if (TextUtils.isEmpty(et_text.getText().toString())) {
            layoutParams.width = (int) wh;
            layoutParams.height = (int) wh;
        }else{
            float bitWidth = ivLogo.getDrawable().getIntrinsicWidth();
            float bitHeight = ivLogo.getDrawable().getIntrinsicHeight();
            if (bitWidth / bitHeight> 1) {
                layoutParams.width = (int) Math.ceil(wh * bitWidth / bitHeight);
                layoutParams.height = (int) wh;
            }else{
                layoutParams.width = (int) Math.ceil(wh * bitWidth / bitHeight);
                layoutParams.height = (int) wh;
            }
        }
        ivLogo.setLayoutParams(layoutParams);
    }

    private void initMediaPlayer(SurfaceTexture surfaceTexture) {

        mMediaPlayer = new MediaPlayer();

        try {
            mMediaPlayer.setDataSource(mVideoPath);
            // The player keeps its own reference to the surface, so the local Surface is released
            // right after being set.
            Surface surface = new Surface(surfaceTexture);
            mMediaPlayer.setSurface(surface);
            surface.release();
            //设置循环播放
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
                    int vWidth = mp.getVideoWidth();
                    int vHeight = mp.getVideoHeight();
                    // Fits the video inside mRlVideo while keeping its aspect. Example: 1920x1080
                    // (1.78) in a 1080x1500 area (0.72) fills the width and gets height 1080/1.78,
                    // which is 607.
                    float videoProportion = (float) vWidth / vHeight;
                    int rlWidth = mRlVideo.getWidth();
                    int rlHeight = mRlVideo.getHeight();
                    float screenProportion = (float) rlWidth / rlHeight;
                    if (videoProportion > screenProportion) {
                        lp.width = rlWidth;
                        lp.height = (int) (rlWidth / videoProportion);
                    } else {
                        lp.width = (int) (videoProportion * rlHeight);
                        lp.height = rlHeight;
                    }
                    // Displayed preview size. addLogo divides by these to map drag offsets and
                    // logo size back to video pixels.
                    mLayoutWidth = lp.width;
                    mLayoutHeight = lp.height;
                    mSurfaceView.setLayoutParams(lp);
                    mOriginalWidth = vWidth;
                    mOriginalHeight = vHeight;
                    Log.e("videoView", "videoWidth:" + vWidth + ", videoHeight:" + vHeight);
                }
            });
            // Synchronous prepare, then start. Any exception is only printed, so playback does not
            // begin.
            mMediaPlayer.prepare();
            videoStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void videoStart() {
        mMediaPlayer.start();
    }

    public void showDialog(TextView editText) {

        // Each dialog edits one TextView. The submit handler picks which field to update from that
        // view's id.
        final Dialog dialog = new Dialog(this, R.style.CenterDialogStyle);
        // 指定布局
        View view = View.inflate(this, R.layout.dialog_edit, null);
        final EditText et_content = view.findViewById(R.id.et_content);
        // Only et_text gets plain text input with an 1100-character cap. Other targets keep the
        // layout's input type.
        if (editText.getId() == R.id.et_text) {
            et_content.setInputType(InputType.TYPE_CLASS_TEXT);
            et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1100)});
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.tv_submit).setOnClickListener(v -> {
            try {
                String text = et_content.getText().toString();
                // Empty input shows a toast and returns before dismiss, so the dialog stays open.
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showShort("输入内容不能为空");
                    return;
                }
                // A non-numeric value throws in parseInt. The catch leaves the field and label
                // unchanged and still dismisses the dialog.
                if (editText.getId() == R.id.et_start) {
                    startTime = Integer.parseInt(text);
                } else if (editText.getId() == R.id.et_end) {
                    endTime = Integer.parseInt(text);
                } else if (editText.getId() == R.id.et_wh) {
                    // A new size re-runs setWH and clears the stored offsets, so an export before
                    // the next drag places the overlay at 0,0.
                    wh = Integer.parseInt(text);
                    setWH();
                    tX = 0;
                    tY = 0;
                }
                // The label is updated only after the field has parsed successfully.
                editText.setText(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        });

        // 使布局充满屏幕
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialog.setContentView(view, lp);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is null if the surface never became available.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }

    @Override
    protected void initToolbar(ToolbarHelper toolbarHelper) {
        toolbarHelper.setTitle("Logo");
        toolbarHelper.setTitleColor(getResources().getColor(R.color.white));
        // The toolbar menu item starts the export.
        toolbarHelper.setMenuTitle("导出", getResources().getColor(R.color.white), v -> {
            addLogo();
        });
    }

    private void addLogo() {
        // The preview size is known only once the player has prepared the video.
        if (mLayoutWidth == 0 || mLayoutHeight == 0) {
            ToastUtils.showShort("视频未准备好");
            return;
        }
        // The loading dialog is created non-cancelable and is closed in onSuccess, onFailure and
        // onCancel.
        NormalProgressDialog.showLoading(this, getResources().getString(R.string.in_process), false);
        AVVideo avVideo = new AVVideo(mVideoPath);
        // The overlay's aspect comes from the drawable currently shown in ivLogo.
        float bitWidth = ivLogo.getDrawable().getIntrinsicWidth();
        float bitHeight = ivLogo.getDrawable().getIntrinsicHeight();
        float w, h;
        // Both dimensions scale by the same width ratio, so the overlay keeps the image's aspect.
        // Example: wh 200 with a 400x200 image, video width 1920 and preview width 1080 gives w
        // 711.1 and h 355.6.
        if (bitWidth / bitHeight > 1) {
            w = (wh * bitWidth / bitHeight) * mOriginalWidth / mLayoutWidth;
            h = wh * mOriginalWidth / mLayoutWidth;
        } else {
            w = (wh * bitWidth / bitHeight) * mOriginalWidth / mLayoutWidth;
            h = wh * mOriginalWidth / mLayoutWidth;
        }

        // Integer math: the multiply runs before the divide, so only the result is truncated.
        // Example: tX 100 with 1920/1080 gives 177. mLayoutWidth and mLayoutHeight were set by
        // onPrepared (checked above).
        AVDraw logoDraw = new AVDraw(et_text.getText().toString().trim(),
                tX * mOriginalWidth / mLayoutWidth,
                tY * mOriginalHeight / mLayoutHeight,
                h, w,
                false, startTime, endTime);

        avVideo.addDraw(logoDraw);
        // VideoUtil builds the output file path from this folder and name prefix. The same path is
        // later saved to the gallery and previewed.
        String outPath = VideoUtil.getSaveDir(this, "DCIM/Camera/video", "trimmedVideo_");
        AVEditor.INSTANCE.exec(avVideo, new OutputOption(outPath), new ExecuteCallback() {
            @Override
            public void onStart(@Nullable Long id) {

            }

            @Override
            public void onProgress(float v) {

            }

            @Override
            public void onSuccess(long executeId) {
                // Saves to the gallery, saves one extracted frame as the thumbnail, then frees
                // that bitmap once it has been written.
                VideoUtil.saveFile2Gallery(AddLogoVideoActivity.this, new File(outPath));
                ExtractVideoInfoUtil extractVideoInfoUtil = new ExtractVideoInfoUtil(outPath);
                Bitmap bitmap = extractVideoInfoUtil.extractFrame();
                String imagePath = FileUtil.saveBitmap(AddLogoVideoActivity.this, "small_video", bitmap);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                NormalProgressDialog.stopLoading();
                // Opens the preview with the output and thumbnail paths and closes this screen.
                VideoPreviewActivity.startActivity(AddLogoVideoActivity.this, outPath, imagePath);
                finish();
            }

            @Override
            public void onFailure(long l, @Nullable String s) {
                // Failure and cancel only close the loading dialog, leaving the user on this
                // screen with the current settings.
                NormalProgressDialog.stopLoading();
            }

            @Override
            public void onCancel(long l) {
                NormalProgressDialog.stopLoading();
            }

            @Override
            public void onFFmpegExecutionMessage(@NonNull LogMessage logMessage) {

            }
        });
    }

    /**
     * Request code that onActivityResult matches. It is separate from the mGetContent launcher.
     */
    private int CHOOSE_IMAGE = 9;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful result for CHOOSE_IMAGE that has data.
        if (requestCode == CHOOSE_IMAGE && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            Bitmap img = null;
            try {
                // If the stream cannot be opened, img stays null and setImageBitmap clears the
                // logo view. et_text is not changed here.
                img = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            ivLogo.setImageBitmap(img);
        }
    }
}
