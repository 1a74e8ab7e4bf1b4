/*
 * Runs the home tab's four tools behind a video ad. A menu button click records which button was
 * pressed and shows the ad. The ad's close callback then launches the media picker with a request
 * code tied to that button, and the picker result is routed by that code to the matching screen.
 * clickView carries the button across the ad, and tempFileName/tempFilePath carry the editor's
 * output path from its launch to its result callback. Both launchers are created in onAttach,
 * before any click can use them.
 */
package com.syderia.rnine.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.syderia.rnine.App
import com.syderia.rnine.R
import com.syderia.rnine.ad.AdFragment
import com.syderia.rnine.activity.ImgAddWatermarkActivity
import com.syderia.rnine.activity.PicCompressActivity
import com.syderia.rnine.activity.RelogoActivity
import com.syderia.rnine.activity.VideoCompressActivity
import com.syderia.rnine.activity.WatermarkActivity
import com.syderia.rnine.entity.PickerMediaParameter
import com.syderia.rnine.util.FileUtils
import com.syderia.rnine.view.PickerMediaContract
import java.io.File
import kotlinx.android.synthetic.main.fragment_home_ui.*
import me.kareluo.imaging.IMGEditActivity
import org.jetbrains.anko.support.v4.startActivity

class HomeFragment : AdFragment() {

    /**
     * The button whose click started the current ad; it is read and cleared in fragmentAdClose, so
     * it is null whenever no ad-gated action is pending.
     */
    private var clickView: View? = null
    /**
     * Null until onAttach runs; every launch goes through ?., so a null launcher does nothing.
     */
    private var pickerMedia: ActivityResultLauncher<PickerMediaParameter>? = null
    private var editLauncher: ActivityResultLauncher<Intent>? = null


    override fun getLayoutId(): Int = R.layout.fragment_home_ui
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Nothing happens unless isPicker is set, and only the first entry of resultData is used,
        // so a result with isPicker set must carry at least one item.
        pickerMedia = registerForActivityResult(PickerMediaContract()) {
            if (it.isPicker) {
                when (it.requestCode) {
                    1 -> {
                        RelogoActivity.show(
                            context,
                            it.resultData[0].path
                        )
                    }
                    2 -> {
                        WatermarkActivity.show(
                            context,
                            it.resultData[0].path
                        )
                    }
                    3 -> {
                        // The output is named after the current time in milliseconds, e.g.
                        // <millis>.jpg, and appended to the temp directory string with no
                        // separator inserted.
                        tempFileName = "${System.currentTimeMillis()}.jpg"
                        tempFilePath = App.getTempDir() + tempFileName
                        val uri = Uri.fromFile(File(it.resultData[0].path))
                        val intent = Intent(activity, IMGEditActivity::class.java)
                        intent.putExtra("IMAGE_URI", uri)
                        intent.putExtra("IMAGE_SAVE_PATH", tempFilePath)
                        // The edited result comes back to editLauncher's callback below, which
                        // reads the two temp fields set above.
                        editLauncher?.launch(intent)

                    }
                    4 -> {

                        ImgAddWatermarkActivity.addWaterMark(
                            activity,
                            it.resultData[0].path
                        )

                    }
                    5 -> {
                        startActivity<PicCompressActivity>(
                            "picPath" to it.resultData[0].path
                        )
                    }
                    6 -> {
                        startActivity<VideoCompressActivity>(
                            "videoPath" to it.resultData[0].path
                        )
                    }
                }
            }
        }
        // The picture editor's launcher, registered here with the picker, since registering once
        // the fragment is started throws.
        editLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Only a RESULT_OK return hands the saved file to FileUtils.refreshBitmap2System and
            // shows the saved tip; a cancelled edit does neither.
            if (it.resultCode == Activity.RESULT_OK) {
                FileUtils.refreshBitmap2System(activity, File(tempFilePath), tempFileName)
                fl_feed.showSuccessTip("保存成功")
            }
        }
    }


    override fun initKotlinWidget() {
        super.initKotlinWidget()
        topBar.setTitle("首页")
        showFeedAd(fl_feed)
        // All four buttons do the same thing here; which tool runs is decided after the ad closes,
        // from clickView.
        menu1.setOnClickListener {
            clickView = it
            showVideoAd()
        }
        menu2.setOnClickListener {
            clickView = it
            showVideoAd()
        }
        menu3.setOnClickListener {
            clickView = it
            showVideoAd()
        }
        menu4.setOnClickListener {
            clickView = it
            showVideoAd()
        }
    }

    /**
     * Written when the editor is launched and read in its result callback, so a second launch
     * before the first returns overwrites the path the callback will read.
     */
    var tempFileName = ""
    var tempFilePath = ""


    // After the video ad closes, open the picker for the button that was clicked
    override fun fragmentAdClose() {
        super.fragmentAdClose()
        // Posting defers the launch to the feed view's message queue, so it runs after
        // fragmentAdClose and its super call have returned.
        fl_feed.post {
            if (clickView != null) {
                when (clickView) {
                    menu1 -> {
                        pickerMedia?.launch(PickerMediaParameter().video().requestCode(1))
                    }
                    menu2 -> {
                        pickerMedia?.launch(PickerMediaParameter().video().requestCode(2))
                    }
                    menu3 -> {
                        pickerMedia?.launch(PickerMediaParameter().picture().requestCode(3))
                    }
                    menu4 -> {
                        pickerMedia?.launch(PickerMediaParameter().picture().requestCode(4))
                    }
                }
            }
            // Cleared after every ad close, so an ad that closes with no pending click opens no
            // picker.
            clickView = null
        }
    }
}
