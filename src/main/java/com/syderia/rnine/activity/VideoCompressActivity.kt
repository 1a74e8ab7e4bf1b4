/*
 * Shows a picked video with a play button and seek bar, and lets the user choose a resolution
 * factor and a quality factor, then runs an FFmpeg command to write a smaller MP4. The path comes
 * from the launching intent and is read by both the preview and the compression. A main-thread
 * handler polls the player every 50 ms to move the seek bar while playback runs. The radio groups
 * only store factors; compress reads them when the top bar button is pressed, and the result
 * returns through the listener callbacks onSuccess and onFail.
 */
package com.syderia.rnine.activity

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.syderia.rnine.App
import com.syderia.rnine.R
import com.syderia.rnine.ad.AdActivity
import com.syderia.rnine.entity.RxFFmpegMediaInfo
import com.syderia.rnine.util.FileUtils
import com.syderia.rnine.util.MediaUtils
import com.syderia.rnine.util.MyRxFFmpegSubscriber

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke

/**
 * 视频压缩
 */
class VideoCompressActivity : AdActivity(), MyRxFFmpegSubscriber.Listener {

    /**
     * Source video path, read from the intent in init; showVideo and compress both depend on it
     * being set first.
     */
    private var videoPath = ""

    /**
     * 分辨率，默认100%
     */
    private var pixel: Float = 1.0f

    /**
     * 画质，默认90%
     */
    private var quality: Float = 0.9f

    /**
     * Holds the subscriber of the most recent compression run; a new one is created on every
     * compress call.
     */
    private var myRxFFmpegSubscriber: MyRxFFmpegSubscriber? = null

    /**
     * initListener runs before showVideo so the prepared listener is registered before
     * setVideoPath starts preparing the player.
     */
    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topbar)
            .addLeftBackImageButton().setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View) {
                    finish()
                }
            })
        findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("视频压缩")
        findViewById<QMUITopBarLayout>(R.id.topbar)
            .addRightTextButton(
                "完成",
                R.id.qmui_dialog_edit_right_icon
            ).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    compress()
                }
            })

        // The launching intent must supply "videoPath"; without it the non-null assertion throws
        // and the screen never opens.
        videoPath = intent.getStringExtra("videoPath")!!
        initListener()
        showVideo()
        showSecondPageAd_TwoBanner(
            findViewById<FrameLayout>(R.id.bannerView),
            findViewById<FrameLayout>(R.id.bannerView2)
        )
    }

    private fun showVideo() {
        if (findViewById<VideoView>(R.id.video_view).isPlaying) {
            findViewById<VideoView>(R.id.video_view).pause()
        }
        findViewById<VideoView>(R.id.video_view).setVideoPath(videoPath)
        // The player and the seek bar are reset together; the completion listener restores this
        // same state.
        findViewById<VideoView>(R.id.video_view).seekTo(100)
        findViewById<SeekBar>(R.id.sb_video).progress = 0
    }

    private fun initListener() {
        findViewById<VideoView>(R.id.video_view).setOnPreparedListener(object :
            MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer) {
                // The bar's max is the duration in milliseconds, so progress shares its unit with
                // seekTo and currentPosition.
                findViewById<SeekBar>(R.id.sb_video).max = mp.duration
                findViewById<TextView>(R.id.tv_video_time_end).text =
                    MediaUtils.updateTime2(mp.duration)
            }
        })

        findViewById<VideoView>(R.id.video_view).setOnCompletionListener(object :
            MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer?) {
                // Restores the state showVideo sets up, so the next tap on play starts again from
                // the beginning.
                findViewById<QMUIAlphaImageButton>(R.id.ib_play).setImageResource(R.mipmap.ic_video_play)
                findViewById<VideoView>(R.id.video_view).seekTo(100)
                findViewById<SeekBar>(R.id.sb_video).progress = 0
            }
        })

        findViewById<QMUIAlphaImageButton>(R.id.ib_play).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                if (findViewById<VideoView>(R.id.video_view).isPlaying) {
                    findViewById<VideoView>(R.id.video_view).pause()
                    findViewById<QMUIAlphaImageButton>(R.id.ib_play).setImageResource(R.mipmap.ic_video_play)
                } else {
                    findViewById<VideoView>(R.id.video_view).start()
                    findViewById<QMUIAlphaImageButton>(R.id.ib_play).setImageResource(R.mipmap.ic_video_pause)
                    // Starts the polling loop; it stops by itself once the handler sees the player
                    // is no longer playing.
                    handler.start()
                }
            }
        })

        findViewById<SeekBar>(R.id.sb_video).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Fires for user drags and for handler updates alike, so the start-time label
                // follows playback too.
                findViewById<TextView>(R.id.tv_video_time_start).text =
                    MediaUtils.updateTime2(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // While this is true the handler leaves the progress alone, so the thumb stays
                // where the user holds it.
                isDragSb = true
            }

            override fun onStopTrackingTouch(sb: SeekBar) {
                isDragSb = false
                // The player only jumps on release, not on every drag step.
                findViewById<VideoView>(R.id.video_view).seekTo(findViewById<SeekBar>(R.id.sb_video).progress)
            }

        })

        findViewById<RadioGroup>(R.id.rg_pixel).setOnCheckedChangeListener(object :
            RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(radioGroup: RadioGroup, checkId: Int) {
                // Checked ids not listed here leave pixel unchanged.
                when (checkId) {
                    R.id.rb_pixel1 -> {
                        pixel = 1.0f
                    }
                    R.id.rb_pixel2 -> {
                        pixel = 0.8f
                    }
                    R.id.rb_pixel3 -> {
                        pixel = 0.6f
                    }
                    R.id.rb_pixel4 -> {
                        pixel = 0.4f
                    }
                }
            }
        })

        findViewById<RadioGroup>(R.id.rgQuality).setOnCheckedChangeListener(object :
            RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(radioGroup: RadioGroup, checkId: Int) {
                when (checkId) {
                    R.id.rb_quality1 -> {
                        quality = 0.9f
                    }
                    R.id.rb_quality2 -> {
                        quality = 0.8f
                    }
                    R.id.rb_quality3 -> {
                        quality = 0.6f
                    }
                    R.id.rb_quality4 -> {
                        quality = 0.4f
                    }
                }
            }
        })
    }

    private fun compress() {
        // Both callbacks call hideLoading, so the dialog stays up until the run succeeds or fails.
        showLoading("正在压缩")
        val mediaInfo = RxFFmpegMediaInfo(videoPath)
        mediaInfo.print()

        val outPath =
            App.getContext().videoPath + "/" + FileUtils.getRandomFileName() + ".mp4"
        val cmd = RxFFmpegCommandList()
        cmd.append("-i")
        cmd.append(videoPath)
        cmd.append("-vf")
        // Each side is scaled and then rounded down to an even number: width 854 at 0.6 gives
        // 512.4, halved 256.2, truncated 256, doubled 512.
        cmd.append("scale=trunc(iw*" + pixel + "/2)*2:trunc(ih*" + pixel + "/2)*2")
        cmd.append("-b:v")
        // The source bit rate is multiplied by quality, so a bit rate of 2000 at 0.8 gives "1600.0
        // k".
        cmd.append((mediaInfo.bitRate * quality).toString() + " k")
        cmd.append(outPath)
        try {
            // The same output path goes to the subscriber, which passes it back into onSuccess or
            // onFail.
            myRxFFmpegSubscriber =
                MyRxFFmpegSubscriber(this).setListener(this).setOutputPath(outPath)
            RxFFmpegInvoke.getInstance().runCommandRxJava(cmd.build())
                .safeSubscribe(myRxFFmpegSubscriber!!)
        } catch (e: Exception) {
            e.printStackTrace()
            // A synchronous failure while starting the run goes through the same failure path as
            // one reported by the subscriber.
            onFail(e.message, outPath)
        }
    }

    override fun onSuccess(outputPath: String) {
        // The callback is posted to the main thread before it touches views or finishes the
        // activity.
        runOnUiThread(object : Runnable {
            override fun run() {
                // Makes the new file visible to the media store before the screen closes.
                MediaUtils.refreshSystemMedia(
                    this@VideoCompressActivity,
                    outputPath
                )
                hideLoading()
                Toast.makeText(
                    this@VideoCompressActivity,
                    "压缩完成~",
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            }
        })
    }

    override fun onFail(errorMsg: String?, outputPath: String) {
        // The screen stays open on failure, so the user can change settings and try again.
        runOnUiThread(object : Runnable {
            override fun run() {
                hideLoading()
                Toast.makeText(
                    this@VideoCompressActivity,
                    "压缩失败，请更换视频压缩",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    var isDragSb = false

    // Updates the seek bar with the playback position every 50 ms while the video plays
    private val handler = object : Handler(Looper.getMainLooper()) {
        // Reposting this runnable calls start again, which keeps the loop going with one message
        // every 50 ms.
        private val runnable: Runnable = object : Runnable {
            override fun run() {
                start()
            }
        }

        fun start() {
            sendEmptyMessage(0)
        }

        // The seek bar moves only while playing and not being dragged; once playback stops, the
        // loop ends and the play icon is restored.
        override fun handleMessage(msg: Message) {
            if (findViewById<VideoView>(R.id.video_view).isPlaying) {
                if (!isDragSb) findViewById<SeekBar>(R.id.sb_video).progress =
                    findViewById<VideoView>(R.id.video_view).currentPosition
                postDelayed(runnable, 50)
            } else {
                findViewById<QMUIAlphaImageButton>(R.id.ib_play).setImageResource(R.mipmap.ic_video_play)
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_video_compress
    }
}
