/*
 * Lets the user place text and picture stickers over a video preview and then burn them into a new
 * copy of the video. init wires the sticker view, the typeface and colour pickers, the opacity
 * seek bar and the picture grid. Selecting a text sticker copies its style into those controls,
 * and changing a control writes the style back through refreshTextSticker. Export snapshots the
 * sticker layer and scales it to the video's size. It saves the snapshot as a PNG and runs an
 * FFmpeg overlay, with doVideoSuccess or doVideoFail handling the result.
 */
package com.syderia.rnine.activity

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.SeekBar
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.doris.media.picker.result.contract.MediaPickerContract
import com.doris.media.picker.utils.MediaUtils
import com.marvhong.videoeffect.stickers.StickerUtils
import com.marvhong.videoeffect.stickers.TextSticker
import com.marvhong.videoeffect.stickers.TxtInputDialog
import com.marvhong.videoeffect.stickers.TypefaceModel
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.syderia.rnine.App
import com.syderia.rnine.R
import com.syderia.rnine.adapter.StickerImgAdapter
import com.syderia.rnine.adapter.WatermarkColorAdapter
import com.syderia.rnine.adapter.WatermarkTypefaceAdapter
import com.syderia.rnine.decoration.GridSpaceItemDecoration
import com.syderia.rnine.entity.StickerData
import com.syderia.rnine.util.FileUtils
import com.syderia.rnine.util.ImageUtils

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke

import java.util.ArrayList

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_fun_watermark.*

import org.jetbrains.anko.startActivity

class WatermarkActivity : BaseFunctionActivity() {

    companion object {
        /**
         * A null context returns without doing anything; otherwise the video path is passed under
         * the extra key "Video".
         */
        fun show(context: Context?, media: String) {
            if (context == null) return
            context.startActivity<WatermarkActivity>("Video" to media)
        }
    }

    private lateinit var mColorAdapter: WatermarkColorAdapter
    private lateinit var mTypefaceAdapter: WatermarkTypefaceAdapter
    private lateinit var mWatermarkAdapter: StickerImgAdapter

    override fun getContentViewId(): Int {
        return R.layout.activity_fun_watermark
    }

    override fun init() {
        super.init()
        topBar.setTitle("视频水印")
        showSecondPageAd_TwoBanner(bannerView, bannerView2)
        initSticker()
        initTypeface()
        initColor()
        initWatermark()
    }

    /**
     * Fits the sticker view inside its current bounds at the video's aspect ratio. For example, a
     * 1920x1080 video has ratio 1.78, and a 1080x1200 view has ratio 0.9. Because 1.78 is larger,
     * the view keeps width 1080 and its height becomes 1080 / 1.78 ≈ 607, so the sticker area
     * matches the picture.
     */
    override fun loadVideoSize() {
        val layoutParams = sticker_view.layoutParams
        val videoRatio = video_player.videoWidth.toFloat() / video_player.videoHeight
        val surfaceRatio = sticker_view.width.toFloat() / sticker_view.height
        if (videoRatio > surfaceRatio) {
            layoutParams.width = sticker_view.width
            layoutParams.height = (sticker_view.width / videoRatio).toInt()
        } else {
            layoutParams.width = (sticker_view.height * videoRatio).toInt()
            layoutParams.height = sticker_view.height
        }
        sticker_view.layoutParams = layoutParams
    }

    private fun initSticker() {
        // mTypefaceAdapter and mColorAdapter are created later in init, but they are only read
        // when a sticker is checked. Opacity is stored as progress + 55, so subtracting 55 puts
        // the seek bar back where that alpha came from; for example, alpha 55 becomes progress 0.
        sticker_view.setOnCheckStickerListener {
            if (it is TextSticker) {
                mTypefaceAdapter.updateCheckPosition(mTypefaceAdapter.getItemPosition(it.typeface))
                mColorAdapter.updateCheckPosition(mColorAdapter.getItemPosition(it.textColor))
                sb_opacity.progress = it.alpha - 55
            }
        }
        // Switches the bottom panel between the text controls and the picture grid with its
        // add-picture button.
        rg_watermark.setOnCheckedChangeListener { _, checkId ->
            when (checkId) {
                R.id.rb_watermark_text -> {
                    ll_watermark.setBackgroundColor(Color.TRANSPARENT)
                    cl_watermark_text.visibility = View.VISIBLE
                    recycler_watermark.visibility = View.GONE
                    qib_add_picture.visibility = View.GONE
                }
                R.id.rb_watermark_icon -> {
                    ll_watermark.setBackgroundColor(Color.TRANSPARENT)
                    cl_watermark_text.visibility = View.GONE
                    recycler_watermark.visibility = View.VISIBLE
                    qib_add_picture.visibility = View.VISIBLE
                }
            }
        }
        sb_opacity.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            // The sticker is restyled only when the drag ends, not at every progress step.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                refreshTextSticker()
            }
        })
        qib_add_text.setOnClickListener {
            TxtInputDialog(mContext)
                .setClickListener(object : TxtInputDialog.ClickListener(){
                    override fun onSureClick(dialog: TxtInputDialog) {
                        val text = dialog.content
                        // Empty input shows a toast and returns before super.onSureClick runs.
                        if (text.isEmpty()){
                            Toast.makeText(this@WatermarkActivity, "请输入文字！", Toast.LENGTH_SHORT).show()
                            return
                        }
                        super.onSureClick(dialog)
                        // A new text sticker takes the colour, typeface and opacity that are
                        // checked at that moment, with the same +55 alpha offset.
                        StickerUtils.addTextSticker(sticker_view,
                            text,
                            mColorAdapter.checkData(),
                            mTypefaceAdapter.checkData(),
                            sb_opacity.progress + 55)
                    }
                }).show()
        }
    }

    private fun initTypeface() {
        mTypefaceAdapter = WatermarkTypefaceAdapter()
        mTypefaceAdapter.setOnItemClickListener { _, _, position ->
            if (mTypefaceAdapter.updateCheckPosition(position)) {
                refreshTextSticker()
            }
        }
        recycler_typeface.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        (recycler_typeface.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_typeface.adapter = mTypefaceAdapter

        loadTypeface()
    }

    private fun loadTypeface() {
        // The four built-in typefaces always come first, and fonts from assets are appended after
        // them. The list is handed to the adapter only once every asset font has loaded.
        val typefaceData = mutableListOf<TypefaceModel>()
        typefaceData.add(StickerUtils.getSystemTypeface())
        typefaceData.add(TypefaceModel("Serif", Typeface.SERIF))
        typefaceData.add(TypefaceModel("Sans-Serif", Typeface.SANS_SERIF))
        typefaceData.add(TypefaceModel("Monospace", Typeface.MONOSPACE))

        // Bundled fonts are read from assets off the main thread
        thread {
            // If the "typeface" asset folder lists nothing, only the built-in entries remain. The
            // display name is the file name with ".ttf" removed, so "Foo.ttf" is shown as "Foo".
            assets.list("typeface")?.forEach {
                typefaceData.add(TypefaceModel(it.replace(".ttf", ""), Typeface.createFromAsset(assets, "typeface/$it")))
            }
            runOnUiThread {
                mTypefaceAdapter.setList(typefaceData)
            }
        }
    }

    private fun initColor() {
        mColorAdapter = WatermarkColorAdapter()
        mColorAdapter.setOnItemClickListener { _, _, position ->
            if (mColorAdapter.updateCheckPosition(position)) {
                refreshTextSticker()
            }
        }
        recycler_color.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        (recycler_color.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_color.adapter = mColorAdapter
        mColorAdapter.setNewInstance(getColor())
    }

    /**
     * Builds 21 colours: white at index 0, black at index 1, then 19 parsed hex colours in the
     * order written.
     */
    private fun getColor(): ArrayList<Int> {
        val colorData = ArrayList<Int>()
        colorData.add(Color.WHITE)
        colorData.add(Color.BLACK)
        for (str in arrayOf(
            "#f44336",
            "#e91e63",
            "#9c27b0",
            "#673ab7",
            "#3f51b5",
            "#2196f3",
            "#03a9f4",
            "#00bcd4",
            "#009688",
            "#4caf50",
            "#8bc34a",
            "#cddc39",
            "#ffeb3b",
            "#ffc107",
            "#ff9800",
            "#ff5722",
            "#795548",
            "#9e9e9e",
            "#607d8b")) {
            colorData.add(Color.parseColor(str))
        }
        return colorData
    }


    /**
     * Only a text sticker is changed; if the current sticker is a picture or there is none,
     * nothing happens. resizeText is called because a new typeface changes the text metrics, and
     * invalidate redraws the view.
     */
    private fun refreshTextSticker() {
        val sticker = sticker_view.currentSticker
        if (sticker is TextSticker) {
            sticker.typeface = mTypefaceAdapter.checkData()
            sticker.textColor = mColorAdapter.checkData()
            sticker.alpha = sb_opacity.progress + 55
            sticker.resizeText()
            sticker_view.invalidate()
        }
    }

    private fun initWatermark() {
        // registerForActivityResult must be called before the activity is started, so it sits here
        // in init rather than in the click listener. A cancelled pick (isPicker false) does
        // nothing.
        val pickPicture = registerForActivityResult(MediaPickerContract()) {
            if (it.isPicker){
                showLoadingC("")
                thread {
                    // The bitmap is decoded off the main thread while the loading dialog is shown;
                    // the sticker is added back on the UI thread.
                    val bitmap = ImageUtils.getBitmap(it.firstPath)
                    val bitmapDrawable = BitmapDrawable(resources, bitmap)
                    runOnUiThread {
                        hideLoading()
                        StickerUtils.addSticker(sticker_view, bitmapDrawable)
                    }
                }
            }
        }
        qib_add_picture.setOnClickListener { pickPicture.launch("image/*") }
        // Each grid item is a resource id from StickerData.sticks, which is passed straight to
        // addSticker when tapped.
        mWatermarkAdapter = StickerImgAdapter(StickerData.sticks.toList())
        mWatermarkAdapter.setOnItemClickListener { _, _, position  ->
            val resId = mWatermarkAdapter.getItem(position)
            StickerUtils.addSticker(sticker_view, resId)
        }
        recycler_watermark.layoutManager = GridLayoutManager(activity, 4)
        // Four columns with 14dp spacing both across and down.
        recycler_watermark.addItemDecoration(GridSpaceItemDecoration(4, QMUIDisplayHelper.dp2px(activity, 14), QMUIDisplayHelper.dp2px(activity, 14)))
        (recycler_watermark.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_watermark.adapter = mWatermarkAdapter

    }

    override fun doExport() {
        if (sticker_view.isNoneSticker){
            showNormalTip(topBar,"未添加水印，无需导出")
            return
        }
        // Stickers are locked during export. They are unlocked again only by the button in
        // doVideoFail, because success finishes the activity.
        sticker_view.setLocked(true)
        showProgressDialog("正在导出")
        thread {
            // Scale the sticker layer up to the video's resolution before overlaying it
            val bitmap = sticker_view.createBitmap()
            val matrix = Matrix()
            // Scale factors map view pixels to video pixels. For example, a 1080x607 layer on a
            // 1920x1080 video gives scaleX ≈ 1.778 and scaleY ≈ 1.779, so the saved PNG matches
            // the frame size.
            val scaleX = (video_player.videoWidth * 1f / bitmap.width)
            val scaleY = (video_player.videoHeight * 1f / bitmap.height)
            matrix.postScale(scaleX, scaleY)
            val exportBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            // PNG keeps the transparent areas, so the video shows through everywhere except the
            // stickers. it is the saved file path used as the second FFmpeg input.
            ImageUtils.saveBitmapPNG(mContext, exportBitmap, App.getContext().cacheTempPath).let {
                runOnUiThread {
                    // The output keeps the source's extension, taken from the last "."; for
                    // example, "clip.mp4" gives ".mp4".
                    val savePath = App.getContext().videoPath + "/VID_" + FileUtils.getRandomFileName() + mVideo.substring(mVideo.lastIndexOf("."))
                    // Input 0 is the video and input 1 is the PNG. overlay with no position draws
                    // the second input at the top-left, and since the PNG is video-sized it covers
                    // the whole frame.
                    val cmd = RxFFmpegCommandList()
                        .append("-i").append(mVideo)
                        .append("-i").append(it)
                        .append("-filter_complex").append("overlay")
                        .append(savePath)
                    // The outcome is reported through the subscriber that getRxFFmpegSubscriber
                    // builds for savePath.
                    RxFFmpegInvoke.getInstance().runCommandRxJava(cmd.build())
                        .subscribe(getRxFFmpegSubscriber(savePath))
                }
            }
        }
    }

    override fun doVideoFail(message: String?) {
        // A null or empty message falls back to a default text. The dialog cannot be cancelled, so
        // its button is the only path that unlocks the stickers.
        QMUIDialog.MessageDialogBuilder(mContext)
            .setMessage(if(message.isNullOrEmpty())"添加水印失败，视频有误或格式不支持！" else message)
            .setCanceledOnTouchOutside(false)
            .setCancelable(false)
            .addAction("确定"){ dialog, _ ->
                sticker_view.setLocked(false)
                dialog.dismiss()
            }.show()
    }

    override fun doVideoSuccess(savePath: String) {
        // Registers the new file with the system media store before closing the screen.
        MediaUtils.refreshSystemMedia(mContext, savePath)
        Toast.makeText(this, "导出成功~", Toast.LENGTH_SHORT).show()
        finish()
    }
}
