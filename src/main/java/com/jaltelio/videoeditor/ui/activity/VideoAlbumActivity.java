/*
 * Lets the user pick local videos from a three-column grid and sends the choice to an editing step
 * chosen by the integer "type" extra. initData loads the videos through an RxJava observable from
 * VideoUtil and gives them to VideoGridAdapter. A tap then does one of three things: it opens an
 * editor screen with the video path, it reverses the clip (type 5), or in type 6 it toggles the
 * clip into selDatas, which also backs the horizontal strip of SelectedVideoAdapter. Reverse and
 * merge both run through AVEditor, then save the result to the gallery, store a cover frame and
 * open VideoPreviewActivity before finishing.
 */
package com.jaltelio.videoeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.devyk.ffmpeglib.AVEditor;
import com.devyk.ffmpeglib.callback.ExecuteCallback;
import com.devyk.ffmpeglib.entity.AVVideo;
import com.devyk.ffmpeglib.entity.LogMessage;
import com.devyk.ffmpeglib.entity.OutputOption;
import com.dj.fnxs.R;
import com.jaltelio.videoeditor.base.BaseActivity;
import com.jaltelio.videoeditor.helper.ToolbarHelper;
import com.jaltelio.videoeditor.model.LocalVideoModel;
import com.jaltelio.videoeditor.utils.ExtractVideoInfoUtil;
import com.jaltelio.videoeditor.utils.VideoUtil;
import com.jaltelio.videoeditor.view.NormalProgressDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoAlbumActivity extends BaseActivity {
    /**
     * Selection area that is shown only when type is 6, the multi-select merge mode.
     */
    LinearLayout ll_sel;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_album;
    }

    private List<LocalVideoModel> mLocalVideoModels = new ArrayList<>();
    private VideoGridAdapter mAdapter;
    RecyclerView mRecyclerView, recyclerViewSel;
    /**
     * Mode read from the "type" intent extra, 1 when absent. Values 1, 3, 4, 7 and 8 pick an
     * editor screen, 5 reverses the clip and 6 turns on multi-select merging; any other value
     * falls back to the trim screen.
     */
    int type = 1;
    TextView tv_submit;

    /**
     * Starts the album without a "type" extra, so it opens in the default trim mode.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, VideoAlbumActivity.class));
    }

    @Override
    protected void initToolbar(ToolbarHelper toolbarHelper) {
        // initView branches on type when it sets the visibility of ll_sel, so this assignment has
        // to have run before initView.
        type = getIntent().getIntExtra("type", 1);
        toolbarHelper.setTitle("相册");
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);
        recyclerViewSel = findViewById(R.id.recyclerViewSel);
        ll_sel = findViewById(R.id.ll_sel);
        tv_submit = findViewById(R.id.tv_submit);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerViewSel.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new VideoGridAdapter(this, mLocalVideoModels);
        mRecyclerView.setAdapter(mAdapter);
        if (type == 6) {
            ll_sel.setVisibility(View.VISIBLE);
        } else {
            ll_sel.setVisibility(View.GONE);
        }
        // selectedAdapter is a field initializer that wraps selDatas directly, so any change to
        // that list appears in the strip after a notify.
        recyclerViewSel.setAdapter(selectedAdapter);

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Merging needs at least two clips. With zero or one selected the tap does
                // nothing, which matches the dimmed button style set by the grid click handler.
                if (selDatas.size() > 1) {
                    mergeVideos();
                }
            }
        });
    }

    @Override
    protected void initData() {

        VideoUtil.getLocalVideoFiles(this).subscribe(new Observer<ArrayList<LocalVideoModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
                subscribe(d);
            }

            @Override
            public void onNext(ArrayList<LocalVideoModel> value) {
                // The adapter receives this new list object, so the field and the adapter share it
                // from here on, replacing the empty list created at construction.
                mLocalVideoModels = value;
                mAdapter.setData(mLocalVideoModels);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // On failure the grid stays empty and only a short toast is shown.
                Toast.makeText(VideoAlbumActivity.this, "加载视频失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Inner (non-static) class, so its click handling can read type, selDatas, tv_submit and
     * selectedAdapter from the activity.
     */
    public class VideoGridAdapter extends RecyclerView.Adapter<VideoGridAdapter.VideoHolder> {

        private List<LocalVideoModel> mDatas;
        private Context mContext;

        public VideoGridAdapter(Context context, List<LocalVideoModel> datas) {
            mContext = context;
            mDatas = datas;

        }

        public void setData(List<LocalVideoModel> data) {
            mDatas = data;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Returns 0 when no list has been set, instead of failing on null.
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoHolder(LayoutInflater.from(mContext).inflate(R.layout.item_grid_video, null, false));
        }

        @Override
        public void onBindViewHolder(VideoHolder holder, int position) {
            final LocalVideoModel model = mDatas.get(position);

            Glide.with(mContext)
                    .load(VideoUtil.getVideoFilePath(model.getVideoPath()))
                    .into(holder.mIv);

            // Duration is divided by 1000 before formatting as seconds; for example 65400 becomes
            // 65.
            holder.mTvDuration.setText(VideoUtil.convertSecondsToTime(model.getDuration() / 1000));

            // The listener is set again on every bind, so it captures the model and position of
            // the row currently shown.
            holder.itemView.setOnClickListener(v -> {
                if (type == 6) {
                    model.setSel(!model.isSel());
                    if (model.isSel()) {
                        // Selection indices are 1-based and follow pick order: the newly added
                        // clip gets the new list size, so the third pick is numbered 3.
                        selDatas.add(model);
                        model.setSelIndex(selDatas.size());
                    } else {
                        selDatas.remove(model);
                        // Renumbers the remaining clips from 1 so there are no gaps; deselecting
                        // number 2 of 3 turns the old number 3 into number 2.
                        for (int i = 0; i < selDatas.size(); i++) {
                            selDatas.get(i).setSelIndex(i + 1);
                        }
                    }
                    // Submit looks enabled only with two or more clips. 0x80ffffff is white at
                    // half alpha, used for the dimmed state.
                    if (selDatas.size() > 1) {
                        tv_submit.setBackgroundResource(R.drawable.shape_6772ff_15);
                        tv_submit.setTextColor(Color.WHITE);
                    } else {
                        tv_submit.setBackgroundResource(R.drawable.shape_806772ff_15);
                        tv_submit.setTextColor(0x80ffffff);
                    }
                    // The whole grid is refreshed because renumbering can change badges on rows
                    // other than the tapped one. The strip shares selDatas and only needs a
                    // notify.
                    notifyDataSetChanged();
                    selectedAdapter.notifyDataSetChanged();
                } else {
                    onItemClick(position, model);
                }


            });
            // Badges are written only in merge mode; in the other modes iv_sel and tv_sel keep
            // whatever the item layout sets.
            if (type == 6) {
                holder.tv_sel.setVisibility(model.isSel() ? View.VISIBLE : View.GONE);
                holder.iv_sel.setVisibility(model.isSel() ? View.GONE : View.VISIBLE);
                // Concatenated with an empty string so that setText receives a String, not an int
                // that would be read as a resource id.
                holder.tv_sel.setText(model.getSelIndex() + "");
            }

        }

        class VideoHolder extends RecyclerView.ViewHolder {

            ImageView mIv;// 视频封面
            TextView mTvDuration;// 视频时长
            public ImageView iv_sel;
            public TextView tv_sel;

            public VideoHolder(View itemView) {
                super(itemView);
                mIv = itemView.findViewById(R.id.iv);
                mTvDuration = itemView.findViewById(R.id.tv_duration);
                iv_sel = itemView.findViewById(R.id.iv_sel);
                tv_sel = itemView.findViewById(R.id.tv_sel);
            }


        }
    }

    public void onItemClick(int position, LocalVideoModel model) {
        // The path is checked on disk before any action, because a file can disappear after the
        // list was loaded.
        if (!FileUtil.fileIsExists(model.getVideoPath())) {
            Toast.makeText(this, "文件被删除", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent;
        switch (type) {
            case 1:
                //剪辑
                intent = new Intent(this, TrimVideoActivity.class);
                break;
            case 3:
                //字幕
                intent = new Intent(this, AddTextVideoActivity.class);
                break;
            case 4:
                //裁剪
                intent = new Intent(this, CropVideoActivity.class);
                break;
            case 7:
                //水印
                intent = new Intent(this, AddLogoVideoActivity.class);
                break;
            case 8:
                //滤镜
                intent = new Intent(this, FilterVideoActivity.class);
                break;

            default:
                //剪辑
                intent = new Intent(this, TrimVideoActivity.class);
                break;
        }
        // Type 5 reaches the default branch of the switch, but the intent built there goes unused
        // and the clip is reversed instead.
        if (type == 5) {
            //倒放
            reverseVideo(model.getVideoPath());
        } else {
            intent.putExtra("videoPath", model.getVideoPath());
            startActivityForResult(intent, 100);
            // The album finishes right after starting the editor, so the editor takes its place on
            // the back stack.
            finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears only the activity's reference to the list; the grid adapter still holds its own
        // reference.
        this.mLocalVideoModels = null;
    }

    private void reverseVideo(String videoPath) {
        // Non-cancelable loading dialog; the success, failure and cancel callbacks each dismiss
        // it.
        NormalProgressDialog.showLoading(this, getResources().getString(R.string.in_process), false);
        // Output path comes from VideoUtil.getSaveDir with the same folder and "trimmedVideo_"
        // prefix that mergeVideos uses.
        String outPath = VideoUtil.getSaveDir(this, "DCIM/Camera/video", "trimmedVideo_");

        AVEditor.INSTANCE.reverse(videoPath, outPath, true, true, new ExecuteCallback() {
            @Override
            public void onSuccess(long l) {
                // On success the output is added to the gallery, one frame is saved as a cover
                // image, and both paths go to the preview screen.
                VideoUtil.saveFile2Gallery(VideoAlbumActivity.this, new File(outPath));
                ExtractVideoInfoUtil extractVideoInfoUtil = new ExtractVideoInfoUtil(outPath);
                Bitmap bitmap = extractVideoInfoUtil.extractFrame();
                String picPath = FileUtil.saveBitmap(VideoAlbumActivity.this, "small_video", bitmap);
                //清空内存
                if (bitmap != null && !bitmap.isRecycled()) {
                    // The frame is needed only to write the cover file, so it is recycled right
                    // after saveBitmap to free its pixel memory.
                    bitmap.recycle();
                }
                NormalProgressDialog.stopLoading();
                VideoPreviewActivity.startActivity(VideoAlbumActivity.this, outPath, picPath);
                VideoAlbumActivity.this.finish();
            }

            @Override
            public void onFailure(long l, @Nullable String s) {
                // Failure only closes the dialog; the user stays on the album.
                NormalProgressDialog.stopLoading();

            }

            @Override
            public void onCancel(long l) {
                NormalProgressDialog.stopLoading();

            }

            @Override
            public void onFFmpegExecutionMessage(LogMessage logMessage) {

            }

            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onStart(Long executionId) {

            }
        });
    }

    private void mergeVideos() {
        NormalProgressDialog.showLoading(this, "正在合并", false);
        String outPath = VideoUtil.getSaveDir(this, "DCIM/Camera/video", "trimmedVideo_");
        ArrayList<AVVideo> inputDatas = new ArrayList<>();
        // Inputs keep the order of selDatas, so the clips join in the order they were picked.
        for (int i = 0; i < selDatas.size(); i++) {
            inputDatas.add(new AVVideo(selDatas.get(i).getVideoPath()));
        }
        OutputOption option = new OutputOption(outPath);
        // Output width and height are taken from the first picked clip and cast to int.
        option.setWidth((int) selDatas.get(0).getWidth());
        option.setHeight((int) selDatas.get(0).getHeight());
        AVEditor.INSTANCE.merge(inputDatas, option, new ExecuteCallback() {
            @Override
            public void onSuccess(long l) {
                // Same steps as the success path of reverseVideo: gallery, cover frame, preview,
                // then finish.
                VideoUtil.saveFile2Gallery(VideoAlbumActivity.this, new File(outPath));
                ExtractVideoInfoUtil extractVideoInfoUtil = new ExtractVideoInfoUtil(outPath);
                Bitmap bitmap = extractVideoInfoUtil.extractFrame();
                String picPath = FileUtil.saveBitmap(VideoAlbumActivity.this, "small_video", bitmap);
                //清空内存
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                NormalProgressDialog.stopLoading();
                VideoPreviewActivity.startActivity(VideoAlbumActivity.this, outPath, picPath);
                VideoAlbumActivity.this.finish();
            }

            @Override
            public void onFailure(long l, @Nullable String s) {
                NormalProgressDialog.stopLoading();

            }

            @Override
            public void onCancel(long l) {
                NormalProgressDialog.stopLoading();

            }

            @Override
            public void onFFmpegExecutionMessage(LogMessage logMessage) {

            }

            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onStart(Long executionId) {

            }
        });
    }

    /**
     * Holds the clips chosen for merging, in the order they were chosen. The same list object is
     * shared by the grid logic and SelectedVideoAdapter, so it must be changed in place and never
     * reassigned.
     */
    private List<LocalVideoModel> selDatas = new ArrayList<>();
    /**
     * Field initializers run in textual order, so selDatas already exists when this constructor
     * passes it to the base adapter.
     */
    private SelectedVideoAdapter selectedAdapter = new SelectedVideoAdapter();

    class SelectedVideoAdapter extends BaseQuickAdapter<LocalVideoModel, BaseViewHolder> {

        public SelectedVideoAdapter() {
            super(R.layout.item_sel_video, selDatas);
        }

        @Override
        protected void convert(BaseViewHolder helper, LocalVideoModel item) {
            Glide.with(mContext)
                    .load(VideoUtil.getVideoFilePath(item.getVideoPath()))
                    .into((ImageView) helper.getView(R.id.iv_video));
            helper.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting from the strip mirrors deselecting in the grid: clear the flag,
                    // remove the clip, then renumber from 1.
                    item.setSel(false);
                    selDatas.remove(item);
                    for (int i = 0; i < selDatas.size(); i++) {
                        selDatas.get(i).setSelIndex(i + 1);
                    }
                    // Only the dimmed style is applied here, because a removal can never raise the
                    // count to two or more.
                    if (selDatas.size() <= 1) {
                        tv_submit.setBackgroundResource(R.drawable.shape_806772ff_15);
                        tv_submit.setTextColor(0x80ffffff);
                    }
                    // The grid is refreshed so the cells show the cleared badge and the new
                    // indices.
                    mAdapter.notifyDataSetChanged();

                    notifyDataSetChanged();
                }
            });
        }
    }

}
