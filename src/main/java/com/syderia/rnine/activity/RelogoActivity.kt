/*
 * Lets the user drag a box over a playing video and removes a logo from that area with an ffmpeg
 * delogo command. init wires the player only when loadVideoPath succeeds. The first prepared
 * callback records the video size and fits the crop view to the video's aspect ratio. doSave maps
 * the crop edges from view pixels back to video pixels. msec carries the playback position across
 * pause, resume and re-prepare.
 */
package com.syderia.rnine.activity

import Jni.VideoUitls
import VideoHandle.EpEditor
import android.content.Context
import android.graphics.Bitmap
import com.edmodo.cropper.cropwindow.edge.Edge
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.syderia.rnine.App
import com.syderia.rnine.R
import com.syderia.rnine.util.FileUtils
import kotlinx.android.synthetic.main.activity_fun_relogo.*
import org.jetbrains.anko.startActivity

class RelogoActivity : BaseFunActivity() {
    /**
     * Set after the first prepare so the crop view is sized only once; later prepared callbacks
     * only seek and resume playback.
     */
    private var isPrepared = false
    private var videoWidth = 0
    private var videoHeight = 0
    private var x = 0f//起点
    private var y = 0f
    private var w = 0f//宽
    private var h = 0f

    /**
     * Playback position in milliseconds, saved in onPause only while playing, and used to seek in
     * onResume and on prepare.
     */
    private var msec = 0

    override fun getContentViewId(): Int {
        return R.layout.activity_fun_relogo
    }

    override fun init() {
        initTopBar(findViewById(R.id.topBar), "视频去水印")
        if (loadVideoPath()) {
            initView()
            loadAd(findViewById(R.id.bannerView), findViewById(R.id.bannerView2))
            QMUIDialog.MessageDialogBuilder(this)
                    .setMessage("拖动框到需要去除水印的区域，保存即可！")
                    .addAction("确定") { dialog, _ -> dialog.dismiss() }
                    .show()

        }
    }

    private fun initView() {
        video_view.setOnPreparedListener {
            if (!video_view.isPlaying) {
                video_view.seekTo(msec)
                video_view.start()
            }
            if (isPrepared) {
                return@setOnPreparedListener
            }

            this.videoWidth = it.videoWidth
            this.videoHeight = it.videoHeight

            val layoutParams = crop_view.layoutParams
            // Aspect-fit: a 1920x1080 video (ratio 1.78) in a 1080x1200 view (ratio 0.9) is
            // relatively wider, so width stays 1080 and height becomes 1080 / 1.78 = 607.
            val scale = videoWidth.toFloat() / videoHeight
            val cropScale = crop_view.width.toFloat() / crop_view.height
            if (scale > cropScale) {
                layoutParams.width = crop_view.width
                layoutParams.height = (crop_view.width / scale).toInt()
            } else {
                layoutParams.width = (crop_view.height * scale).toInt()
                layoutParams.height = crop_view.height
            }
            crop_view.layoutParams = layoutParams
            // A blank bitmap of the fitted size gives the crop window an area that matches the
            // video frame on screen.
            crop_view.setImageBitmap(Bitmap.createBitmap(layoutParams.width, layoutParams.height, Bitmap.Config.ARGB_8888))

            isPrepared = true
        }
        playVideo(video_view, videoPath)
    }

    override fun doSave() {
        if (video_view.isPlaying) {
            video_view.pause()
        }
        showLoading("")
        // Edge coordinates are in crop-view pixels, so scaling by video size over view size gives
        // video pixels: left 100 in a 540-wide view of a 1080-wide video gives x = 200. w and h
        // are the scaled right and bottom edges minus x and y.
        x = (Edge.LEFT.coordinate * videoWidth) / crop_view.width
        y = (Edge.TOP.coordinate * videoHeight) / crop_view.height
        w = (Edge.RIGHT.coordinate * videoWidth) / crop_view.width - x
        h = (Edge.BOTTOM.coordinate * videoHeight) / crop_view.height - y

        val context = App.getContext()
        val dir = context.videoPath
        val name = FileUtils.getRandomFileName()
        // Reuses the source extension, dot included, so the output keeps the same container; the
        // path must contain a dot.
        val ext = videoPath.substring(videoPath.lastIndexOf("."))
        val newPath = "${dir}/video_" + name + ext

        // show=0 keeps delogo from drawing an outline around the cleared rectangle.
        val cmd = arrayOf("-i", videoPath, "-filter_complex", "delogo=x=$x:y=$y:w=$w:h=$h:show=0", newPath)
        EpEditor.execCmd(cmd, VideoUitls.getDuration(videoPath), onEditorListener(newPath))
    }

    override fun onResume() {
        super.onResume()
        if (!video_view.isPlaying) {
            video_view.seekTo(msec)
            video_view.start()
        }
    }

    override fun onPause() {
        if (video_view.isPlaying) {
            msec = video_view.currentPosition
            video_view.pause()
        }
        super.onPause()
    }

    companion object {
        @JvmStatic
        fun show(context: Context?, path: String) {
            context?.startActivity<RelogoActivity>("videoPath" to path)
        }
    }

}
