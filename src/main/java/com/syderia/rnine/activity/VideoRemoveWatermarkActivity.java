/*
 * Lets the user drag a frame over a playing video and saves a copy with that area cleaned. init
 * reads the path extra, starts looping playback on the SurfaceView, reads the video's upright
 * size, and then shows a help dialog and two banner ads. The right-side button maps the frame from
 * screen pixels to video pixels and passes the rectangle to FFmpegUtils.cleanWaterMark, which
 * writes to a fresh file from LanSongFileUtil. The callback posts to mHandlerFinish, which on
 * success refreshes the album, stops the player and finishes with RESULT_OK.
 */
package com.syderia.rnine.activity;

import VideoHandle.OnEditorListener;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.syderia.rnine.ad.AdActivity;
import com.syderia.rnine.util.FFmpegUtils;
import com.syderia.rnine.util.FileUtils;
import com.syderia.rnine.util.LanSongFileUtil;
import com.syderia.rnine.view.MCustomZoomView;

import java.io.File;
import java.io.IOException;

import video.watermarking.master.R;

public class VideoRemoveWatermarkActivity extends AdActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(com.syderia.rnine.R.id.surface)
    SurfaceView mSurface;
    @BindView(com.syderia.rnine.R.id.zoomView)
    MCustomZoomView zoomView;

    @BindView(R.id.bannerView)
    ViewGroup bannerView;
    @BindView(R.id.bannerView2)
    FrameLayout bannerView2;


    private SurfaceHolder holder;//用于控制surfaceview

    private int mVideoWidth;
    private int mVideoHeight;

    private String mInputVideoPath;
    /**
     * Raw rotation metadata such as "90"; used only to decide whether width and height swap.
     */
    private String mVideoRotation;

    /**
     * Set on each save; the handler reads it on success to add the new file to the album.
     */
    private String destPath;

    private int mVideoDuration;

    private MediaPlayer player;

    /**
     * Created on the thread that builds the activity, so FFmpeg results are handled there; loading
     * is hidden for every message, 1 means success, and 0 and 2 both show the retry tip.
     */
    private Handler mHandlerFinish = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideLoading();
            if (msg.what == 1) {
                File file = new File(destPath);
                FileUtils.refreshAlbum(VideoRemoveWatermarkActivity.this, file);

                // The player is stopped before finishing so the preview does not keep playing
                // while the activity closes.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
                // RESULT_OK tells the calling screen that a file was saved.
                setResult(RESULT_OK);
                finish();
            } else if (msg.what == 0) {
                showErrorTip(topBar,"保存失败，请重试");
            } else if (2 == msg.what) {
                showErrorTip(topBar,"保存失败，请重试");
            }
        }
    };

    @Override
    protected int getContentViewId() {
        return com.syderia.rnine.R.layout.activity_video_removewatermark;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields through VideoRemoveWatermarkActivity_ViewBinding, using the
        // window's decor view as root.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    protected void init() {
        mInputVideoPath = getIntent().getStringExtra("videoPath");
        // Without a path there is nothing to play, so the screen closes before the player or
        // metadata are touched.
        if (TextUtils.isEmpty(mInputVideoPath)) {
            finish();
            return;
        }
        topBar.setTitle("视频去水印");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topBar.addRightTextButton("完成", com.syderia.rnine.R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The frame's y is measured against the surface's top shifted up by 45dp,
                // converted to pixels for this screen's density.
                float yOff = mSurface.getY() - QMUIDisplayHelper.dp2px(activity, 45);
                // A frame starting left of the surface would map to a negative video x, so the tap
                // does nothing.
                if (zoomView.x < mSurface.getX()) {
                    return;
                }
                // Scales screen pixels to video pixels; e.g. surface x 0, width 1080, video width
                // 720, frame x 540 gives 540*720/1080 = 360.
                float surfaceX = ((zoomView.x - mSurface.getX()) * mVideoWidth) / mSurface.getWidth();
                float surfaceY = ((zoomView.y - yOff) * mVideoHeight) / mSurface.getHeight();

                float surfaceWidth = (zoomView.width * mVideoWidth) / mSurface.getWidth();
                float surfaceHeight = (zoomView.height * mVideoHeight) / mSurface.getHeight();


                Log.d("xxx===", "mSur= " + surfaceX + "---" + surfaceY + "---" + surfaceWidth + "---" + surfaceHeight + "---");
                // Values are truncated to whole pixels before being passed on.
                storeNoMark((int) surfaceX, (int) surfaceY, (int) surfaceWidth, (int) surfaceHeight);
            }
        });

        initMedia(mInputVideoPath);
        // initMedia nulls the player and finishes when the file cannot be opened; returning here
        // skips the metadata read for that file.
        if (player == null) {
            return;
        }
        // Runs only after the player has opened the file, so the metadata read sees a file the
        // player could open.
        calcVideoWidthHeight(mInputVideoPath);

        showTip();

        showSecondPageAd_TwoBanner(bannerView,bannerView2);
    }

    private void showTip() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("帮助")
                .setMessage("手指拖动框到需要去除水印的区域")
                .addAction(0, "确定", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Integer.parseInt throws NumberFormatException if any of these metadata keys is absent,
     * because extractMetadata then returns null. A video turned by 90 or 270 degrees is shown
     * (and cleaned by ffmpeg) upright, so its width and height are swapped.
     */
    private void calcVideoWidthHeight(String inMp4Path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(mContext, Uri.parse(inMp4Path));
        mVideoRotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

        mVideoWidth = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        mVideoHeight = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        mVideoDuration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        // Example: 1920x1080 stored with rotation "90" becomes 1080x1920, matching the upright
        // picture the frame is drawn over.
        if ("90".equals(mVideoRotation) || "270".equals(mVideoRotation)) {
            int w = mVideoWidth;
            mVideoWidth = mVideoHeight;
            mVideoHeight = w;
        }
        try {
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void storeNoMark(int surfaceX, int surfaceY, int surfaceWidth, int surfaceHeight) {
        // The loading indicator stays up until mHandlerFinish hides it on either outcome.
        showLoading("处理中...");
        // Each save writes to a newly created file, so earlier results are not overwritten.
        destPath = LanSongFileUtil.createMp4FileInBox();
        FFmpegUtils.cleanWaterMark(mInputVideoPath, surfaceX, surfaceY, surfaceWidth, surfaceHeight, destPath, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.e("cleanWaterMark===", "onSuccess");
                mHandlerFinish.sendEmptyMessage(1);
            }

            @Override
            public void onFailure() {
                Log.e("cleanWaterMark===", "onFailure");
                mHandlerFinish.sendEmptyMessage(2);
            }

            @Override
            public void onProgress(float progress) {

            }
        });
    }

    private void initMedia(String playPath) {
        player = new MediaPlayer();
        try {
            player.setDataSource(playPath);
            holder = mSurface.getHolder();
            // The display is attached from the callback because the surface may not exist yet when
            // this runs.
            holder.addCallback(new MyCallBack());
            // Synchronous prepare blocks until the player is ready or throws IOException into the
            // catch below.
            player.prepare();//准备工作
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Looping keeps the preview running while the user positions the frame.
                    player.start();//准备完成，开始播放
                    player.setLooping(true);
                }
            });

        } catch (IOException e) {
            // A video the player cannot open closes the screen; the unprepared player is released.
            e.printStackTrace();
            player.release();
            player = null;
            Toast.makeText(activity, "视频有误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Only surfaceCreated acts; it hands the new surface to the player.
     */
    private class MyCallBack implements SurfaceHolder.Callback {


        @Override
        public void surfaceCreated(SurfaceHolder holder) {//创建时候的回调
            if (player != null) {
                player.setDisplay(holder);
            }
            player.setDisplay(holder);
        }


        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {//两次回调之间的变化

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {//销毁时候的回调

        }
    }
}
