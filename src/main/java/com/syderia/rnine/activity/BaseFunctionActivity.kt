/*
 * Provides a base screen for video features. It reads one video path or a list of paths from the
 * launching intent, builds a top bar and a filter-capable player with play, mute and time
 * controls, and leaves the export itself to subclasses through doExport. Saving pauses playback
 * first, then either exports at once or shows a video ad whose close callback runs the export.
 * Subclasses drive exports through an RxFFmpeg subscriber or an OnEditorListener, both of which
 * report progress, success and failure through the shared progress dialog and the overridable
 * hooks. The player, the subscriber and the cache temp folder are released in onDestroy.
 */
package com.syderia.rnine.activity

import VideoHandle.OnEditorListener

import android.app.Dialog
import android.media.MediaPlayer
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.syderia.rnine.App
import com.syderia.rnine.ad.AdActivity
import com.syderia.rnine.ad.AdConfig
import com.syderia.rnine.util.FileUtils
import com.xiao.nicevideoplayer.NiceUtil
import com.xiao.nicevideoplayer.NiceVideoFilterPlayer
import com.xiao.nicevideoplayer.NoneVideoPlayerController

import io.microshow.rxffmpeg.RxFFmpegSubscriber

import java.io.File
import java.util.ArrayList

import com.doris.media.picker.utils.MediaUtils

import video.watermarking.master.R

/**
 * Subclasses implement doExport and may override the playback and result hooks; their layout needs
 * the top bar, player, voice, play and time views looked up here, and a view that is missing stays
 * null, so its feature does nothing.
 */
abstract class BaseFunctionActivity : AdActivity() {

    /**
     * Set in init; it is empty when the intent has no single-video extra.
     */
    protected lateinit var mVideo: String
    protected lateinit var mVideos: ArrayList<String>

    /**
     * Volume to restore when unmuting; it is taken from the player after setup, or set to half the
     * max volume if the player starts at zero.
     */
    private var mCurrentVolume: Int = 0
    private var mProgressDialog: Dialog? = null
    /**
     * Kept so that onDestroy can dispose an export still running when the screen closes.
     */
    private var mRxFFmpegSubscriber: RxFFmpegSubscriber? = null
    private var mTopBar: QMUITopBarLayout? = null
    private var mVideoPlayerView: NiceVideoFilterPlayer? = null
    private var mVoiceBtn: QMUIAlphaImageButton? = null
    private var mPlayBtn: QMUIAlphaImageButton? = null
    private var mTimeView: TextView? = null

    override fun init() {
        this.mVideo = intent.getStringExtra(paramsVideo) ?: ""
        this.mVideos = intent.getStringArrayListExtra(paramsVideos) ?: arrayListOf()
        // A single existing file is checked first; otherwise a non-empty list is accepted without
        // checking its files. Only when both are unusable does the screen show an error toast and
        // close. With a list only, mVideo stays empty, which is also the default path that
        // playVideo uses.
        if (mVideo.isNotEmpty() && File(mVideo).exists()) {
            initTopBar()
            initVideoPlayerView()
        } else if (mVideos.isEmpty()) {
            Toast.makeText(this, "视频有误或不存在！", Toast.LENGTH_SHORT).show()
            finish()
        } else {
            initTopBar()
            initVideoPlayerView()
        }
    }

    private fun initTopBar() {
        this.mTopBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        mTopBar?.addLeftBackImageButton()?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // The export waits behind the ad unless ads are disabled; adCloseCallBack then runs
        // doExport.
        mTopBar?.addRightTextButton("保存", com.syderia.rnine.R.id.top_bar_right_image)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // performClick reuses the play button's own listener, which pauses here because
                // the selected state follows playback.
                if (mPlayBtn?.isSelected == true) {
                    // 导出前先暂停播放
                    mPlayBtn?.performClick()
                }
                if (AdConfig.adDisable) {
                    doExport()
                } else {
                    showVideoAd()
                }
            }
        })
    }


    abstract fun doExport()

    /**
     * Posting onto the top bar's queue runs doExport on the UI thread after the current callback
     * has returned.
     */
    override fun adCloseCallBack() {
        super.adCloseCallBack()
        mTopBar?.post {
            doExport()
        }
    }

    private fun initVideoPlayerView() {
        this.mVideoPlayerView = findViewById<NiceVideoFilterPlayer>(R.id.video_player)
        this.mVoiceBtn = findViewById<QMUIAlphaImageButton>(com.syderia.rnine.R.id.qib_voice)
        mPlayBtn = findViewById<QMUIAlphaImageButton>(com.syderia.rnine.R.id.qib_play)
        this.mTimeView = findViewById<TextView>(com.syderia.rnine.R.id.tv_time)
        mVideoPlayerView?.let {
            // The controller maps the player's numeric play states onto the play button's selected
            // flag, the progress timer and the subclass hooks.
            val controller = object : NoneVideoPlayerController(this) {
                override fun onPlayStateChanged(playState: Int) {
                    when (playState) {
                        // 准备完成
                        2 -> {
                            startUpdateProgressTimer()
                            loadTotalTime()
                        }
                        // 播放中 / 缓冲播放中
                        3, 5 -> {
                            mPlayBtn?.isSelected = true
                            playStart()
                        }
                        // 暂停 / 缓冲暂停
                        4, 6 -> {
                            mPlayBtn?.isSelected = false
                            playPause()
                        }
                        // 出错 / 播放完成
                        -1, 7 -> {
                            cancelUpdateProgressTimer()
                            // With looping on, the button keeps its playing look, since playback
                            // starts again.
                            if (!isLoop()) {
                                this@BaseFunctionActivity.mPlayBtn?.isSelected = false
                            }
                            playCompleted()
                        }
                        // State 8 only forwards to loadVideoSize.
                        8 -> {
                            loadVideoSize()
                        }
                    }
                }

                // Called by the progress timer started at state 2; shows the position and duration
                // as formatted times.
                override fun updateProgress() {
                    mTimeView?.apply {
                        val position: Long = mNiceVideoPlayer.currentPosition
                        val duration: Long = mNiceVideoPlayer.duration
                        setText(
                            NiceUtil.formatTime(position) + "/" + NiceUtil.formatTime(duration)
                        )
                    }
                }

            }
            it.setController(controller)
        }
        // Looping and autoplay come from isLoop and isPlay, which both return true unless
        // overridden.
        mVideoPlayerView?.loop(isLoop())

        if (isPlay()) {
            playVideo()
        }
    }

    /**
     * Listeners are set again on every call, so a second call, as in the success path of
     * onEditorListener, replaces the earlier handlers rather than adding more.
     */
    protected fun playVideo(path: String = mVideo) {
        mVideoPlayerView?.setUpStart(path)
        mCurrentVolume = mVideoPlayerView?.volume ?: 0
        // Example: if the player reports volume 0 and a max of 14, mCurrentVolume becomes 7 and
        // the voice button is marked muted, so the first tap restores volume 7.
        if (mCurrentVolume == 0) {
            mCurrentVolume = (mVideoPlayerView?.maxVolume ?: 0) / 2
            mVoiceBtn?.isSelected = true
        }
        mVoiceBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Selected means muted: a tap while selected restores the saved volume, otherwise
                // it sets the volume to 0.
                if (v.isSelected) {
                    mVideoPlayerView?.volume = mCurrentVolume
                    v.isSelected = false
                } else {
                    mVideoPlayerView?.volume = 0
                    v.isSelected = true
                }
            }
        })
        mPlayBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Playing while buffering counts as playing, so a tap during buffering pauses
                // instead of restarting.
                if (mVideoPlayerView?.isPlaying == true || mVideoPlayerView?.isBufferingPlaying == true) {
                    mVideoPlayerView?.pause()
                } else {
                    mVideoPlayerView?.restart()
                }
            }
        })
    }

    protected open fun isLoop(): Boolean {
        return true
    }

    protected open fun isPlay(): Boolean {
        return true
    }


    protected open fun playCompleted() {

    }

    protected open fun playStart() {
    }

    protected open fun playPause() {
    }

    protected open fun loadTotalTime() {

    }

    protected open fun loadVideoSize() {

    }

    protected open fun doVideoSuccess(savePath: String) {

    }

    protected open fun doVideoFail(message: String?) {

    }

    /**
     * Each call replaces the stored subscriber, so onDestroy disposes only the latest one.
     * Progress values go straight to the dialog, which is created on the first update if none is
     * showing.
     */
    protected fun getRxFFmpegSubscriber(savePath: String): RxFFmpegSubscriber {
        mRxFFmpegSubscriber = object : RxFFmpegSubscriber() {
            override fun onError(message: String?) {
                hideProgressDialog()
                doVideoFail(message)

            }

            override fun onFinish() {
                hideProgressDialog()
                doVideoSuccess(savePath)
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                updateProgressDialog(progress)
            }

            // Cancelling only closes the dialog; neither result hook runs.
            override fun onCancel() {
                hideProgressDialog()

            }

        }
        return mRxFFmpegSubscriber!!
    }

    /**
     * UI work is wrapped in runOnUiThread so it works on whichever thread calls back; progress is
     * only printed.
     */
    protected open fun onEditorListener(savePath: String): OnEditorListener {
        return object : OnEditorListener {
            override fun onSuccess() {
                println("onSuccess: ")
                runOnUiThread {
                    hideLoading()
                    MediaUtils.refreshSystemMedia(mContext, savePath)
                    playVideo(savePath)
                    showToast(
                        "保存成功~"
                    )
                    finish()
                }
            }

            override fun onFailure() {
                println("onFailure: ")

                runOnUiThread {
                    hideLoading()

                    // On failure the output at savePath is removed from the media store entries
                    // and from the file system, so the gallery is not left with a broken file.
                    MediaUtils.deleteVideo(mContext, savePath)
                    MediaUtils.deletePicture(mContext, savePath)
                    FileUtils.deleteFile(savePath)
                    showToast(
                        "处理失败，可能格式不支持或已处理过！"
                    )
                }
            }

            override fun onProgress(progress: Float) {
                println("progress: $progress")
            }
        }
    }

    /**
     * Any dialog already showing is dismissed and a new one built, so two calls never leave two
     * dialogs. The user cannot cancel it, so it has to be closed through hideProgressDialog.
     */
    protected fun showProgressDialog(title: String = "", progress: Int = 0) {
        if (mProgressDialog != null && mProgressDialog?.isShowing() == true) {
            mProgressDialog?.dismiss()
        }
        mProgressDialog = Dialog(mContext, com.syderia.rnine.R.style.CustomDialog)
        mProgressDialog?.setContentView(com.syderia.rnine.R.layout.dialog_progress) // 这个方法是确定加载布局既 确定dialog显示的内容
        if (title.isNotEmpty()) {
            mProgressDialog?.findViewById<TextView>(com.syderia.rnine.R.id.tv_dialog_title)?.text = title
        }
        mProgressDialog?.findViewById<ProgressBar>(com.syderia.rnine.R.id.progress_bar_dialog)?.progress = progress
        mProgressDialog?.setCanceledOnTouchOutside(false) // 按空白处不取消
        mProgressDialog?.setCancelable(false)
        mProgressDialog?.show()
    }

    /**
     * If no dialog is showing, one is created with the default title, so progress callbacks alone
     * are enough to show it.
     */
    protected fun updateProgressDialog(progress: Int) {
        if (mProgressDialog != null && mProgressDialog?.isShowing() == true) {
            mProgressDialog?.findViewById<ProgressBar>(com.syderia.rnine.R.id.progress_bar_dialog)?.progress = progress
        } else {
            showProgressDialog(progress = progress)
        }
    }

    /**
     * Clearing the field makes the next update build a new dialog instead of reusing a dismissed
     * one.
     */
    protected fun hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog?.isShowing() == true) {
            mProgressDialog?.dismiss()
        }
        mProgressDialog = null
    }



    override fun onPause() {
        super.onPause()
        this.mVideoPlayerView?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Temporary files under the app's cache temp path are deleted when this screen is
        // destroyed.
        FileUtils.deleteFolder(App.getContext().getCacheTempPath())
        mRxFFmpegSubscriber?.dispose()
        mVideoPlayerView?.release()
    }

    /**
     * Intent extra keys read in init: Video holds one path and Videos holds a list.
     */
    companion object {
        const val paramsVideos = "Videos"
        const val paramsVideo = "Video"
    }


    /**
     * @param videoView
     * @param path 视频路径
     */
    protected open fun playVideo(videoView: VideoView, path: String?) {
        // Overload for a plain VideoView: on completion it seeks to 0 and starts again, so
        // playback loops no matter what isLoop returns.
        videoView.setVideoPath(path)
        videoView.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer?) {
                videoView.seekTo(0)
                videoView.start()
            }
        })
        videoView.start()
    }

}
