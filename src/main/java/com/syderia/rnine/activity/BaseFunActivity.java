/*
 * Shared base for screens that take one video path or a list of paths from the launching Intent,
 * play a video on a loop, and save an edited result. The top bar's save button calls save(), which
 * asks for the external storage permission and then calls the subclass's doSave. The subclass's
 * edit job reports back through one of the two OnEditorListener factories. Their callbacks move to
 * the UI thread and close the progress indicator. On success they register the saved file with the
 * media store and finish; on failure they delete the output. mProgressDialog is shared state: it
 * is created lazily and set back to null when dismissed.
 */
package com.syderia.rnine.activity;

import VideoHandle.OnEditorListener;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.doris.media.picker.utils.MediaUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.syderia.rnine.R;
import com.syderia.rnine.ad.AdActivity;
import com.syderia.rnine.util.FileUtils;
import com.syderia.rnine.util.MyPermissionsUtils;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseFunActivity extends AdActivity {
    /**
     * Intent extra keys. The launching code must use these same strings for loadVideoPath and
     * loadVideoPaths to find the data.
     */
    protected static final String VIDEO_PATH = "videoPath";
    protected static final String VIDEO_PATHS = "videoPaths";
    /**
     * Created on first show and reset to null on dismiss, so a later show builds a new dialog that
     * carries the new message.
     */
    protected ProgressDialog mProgressDialog;
    protected String videoPath;
    protected ArrayList<String> videoPaths;


    protected void initTopBar(QMUITopBarLayout topBar, String title) {
        topBar.setTitle(title);
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topBar.addRightTextButton("保存", R.id.top_bar_right_text).setOnClickListener(v -> save());
    }

    /**
     * Reads the single path extra. On a null, empty or non-existent path it shows a toast and
     * finishes. The false return tells the caller to stop setting up, because finish() does not
     * end the current method.
     */
    protected boolean loadVideoPath() {
        videoPath = getIntent().getStringExtra(VIDEO_PATH);
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            Toast.makeText(mContext, "视频有误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only checks that the list is present and non-empty. Unlike loadVideoPath, it does not check
     * that each path exists.
     */
    protected boolean loadVideoPaths() {
        videoPaths = getIntent().getStringArrayListExtra(VIDEO_PATHS);
        if (videoPaths == null || videoPaths.isEmpty()) {
            Toast.makeText(mContext, "视频有误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        } else {
            return true;
        }
    }

    protected void loadAd(FrameLayout bannerView, FrameLayout bannerView2) {
        showSecondPageAd_TwoBanner(bannerView, bannerView2);
    }

    /**
     * Loops playback: each completion seeks back to the start and restarts. The listener is set
     * before start, so the first run already loops.
     */
    protected void playVideo(VideoView videoView, String path) {
        videoView.setVideoPath(path);
        videoView.setOnCompletionListener(mp -> {
            videoView.seekTo(0);
            videoView.start();
        });
        videoView.start();
    }


    /**
     * Callbacks use the base class's hideLoading and showToast, wrapped in runOnUiThread because
     * they touch views. On success, savePath is scanned into the media store and the screen
     * closes. On failure, its media entry and file are removed and the screen stays open.
     */
    protected OnEditorListener onEditorListener(final String savePath) {
        return new OnEditorListener() {
            @Override
            public void onSuccess() {
                System.out.println("onSuccess: ");
                runOnUiThread(() -> {
                    hideLoading();
                    MediaUtils.refreshSystemMedia(mContext, savePath);
                    showToast("保存成功~");
                    finish();
                });
            }

            @Override
            public void onFailure() {
                System.out.println("onFailure: ");
                runOnUiThread(() -> {
                    hideLoading();
                    MediaUtils.deleteVideo(mContext, savePath);
                    FileUtils.deleteFile(savePath);
                    showToast("处理失败，可能格式不支持或已处理过！");
                });
            }

            @Override
            public void onProgress(float progress) {
                System.out.println("progress: " + progress);
            }
        };
    }

    /**
     * doSave runs only as the permission helper's callback, so a save is attempted only after the
     * permission step.
     */
    protected void save() {
        MyPermissionsUtils.requestPermissionsTurn(this, this::doSave,
                "android.permission.MANAGE_EXTERNAL_STORAGE");
    }

    protected abstract void doSave();


    protected void showProgressDialog() {
        showProgressDialog("处理中...");
    }

    /**
     * The message is applied only when the dialog is created. Calling again while it exists, for
     * example with a different text, keeps the old message. Back and outside touches cannot cancel
     * it, so it must be closed with progressDialogDismiss.
     */
    protected void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMessage(message);
        }
        if (!mProgressDialog.isShowing()) mProgressDialog.show();
    }

    protected void progressDialogDismiss() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Same flow as onEditorListener, but it uses this class's progress dialog. Only listeners[0]
     * is notified; any further listeners are ignored. With successFinish false the screen stays
     * open after a save and shows no toast, leaving the follow-up to the listener. On failure,
     * savePath is removed both as a video entry and as a picture entry before the file is deleted.
     */
    protected OnEditorListener getOnEditorListener(final String savePath, final boolean successFinish, final SaveListener... listeners) {
        return new OnEditorListener() {
            @Override
            public void onSuccess() {
                System.out.println("onSuccess: ");
                runOnUiThread(() -> {
                    progressDialogDismiss();
                    MediaUtils.refreshSystemMedia(mContext, savePath);
                    if (listeners != null && listeners.length > 0) {
                        listeners[0].success();
                    }
                    if (successFinish) {
                        Toast.makeText(mContext, "保存成功~", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }

            @Override
            public void onFailure() {
                System.out.println("onFailure: ");
                runOnUiThread(() -> {
                    progressDialogDismiss();
                    MediaUtils.deleteVideo(mContext, savePath);
                    MediaUtils.deletePicture(mContext, savePath);
                    FileUtils.delFile(savePath);
                    Toast.makeText(getApplicationContext(), "保存失败！", Toast.LENGTH_SHORT).show();
                    if (listeners != null && listeners.length > 0) {
                        listeners[0].failure();
                    }
                });
            }

            @Override
            public void onProgress(float progress) {
                System.out.println("progress: " + progress);
            }
        };
    }

    /**
     * Optional callback for getOnEditorListener. It is called on the UI thread after the dialog
     * has been closed.
     */
    public interface SaveListener {
        void success();

        void failure();
    }


}
