/*
 * Runs the compression tab's two tools behind a video ad. menu5 and menu6 record the clicked
 * button and show the ad. The ad's close callback opens the picker for a picture (code 5) or a
 * video (code 6). The picker callback routes the chosen file's path to the compression screen. The
 * result handler dispatches codes 1 to 6 to the same targets as the home tab, and
 * tempFileName/tempFilePath hold the editor's output path between its launch and its result.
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
import kotlinx.android.synthetic.main.fragment_tab2.*
import me.kareluo.imaging.IMGEditActivity
import org.jetbrains.anko.support.v4.startActivity

class Tab2Fragment : AdFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_tab2
    override fun initKotlinWidget() {
        super.initKotlinWidget()
        topBar.setTitle("压缩")
        showFeedAd(fl_feed)
        // Both buttons only record themselves and show the ad; the tool is chosen after the ad
        // closes.
        menu5.setOnClickListener {
            clickView = it
            showVideoAd()
        }
        menu6.setOnClickListener {
            clickView = it
            showVideoAd()
        }
    }

    /**
     * Set by a button click and cleared once the ad closes, so it names the button only while an
     * ad-gated action is pending.
     */
    private var clickView: View? = null
    private var pickerMedia: ActivityResultLauncher<PickerMediaParameter>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered in onAttach so it exists before any click. Results are ignored unless
        // isPicker is set, and only the first selected item's path is passed on.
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
                        // The output name is the current millisecond time plus .jpg, e.g.
                        // <millis>.jpg, joined to the temp directory with no separator inserted.
                        tempFileName = "${System.currentTimeMillis()}.jpg"
                        tempFilePath = App.getTempDir() + tempFileName
                        val uri = Uri.fromFile(File(it.resultData[0].path))
                        val intent = Intent(activity, IMGEditActivity::class.java)
                        intent.putExtra("IMAGE_URI", uri)
                        intent.putExtra("IMAGE_SAVE_PATH", tempFilePath)
                        val register = registerForActivityResult(
                            ActivityResultContracts.StartActivityForResult()
                        ) {
                            // Only a RESULT_OK return hands the saved file to
                            // FileUtils.refreshBitmap2System and shows the saved tip.
                            if (it.resultCode == Activity.RESULT_OK) {
                                FileUtils.refreshBitmap2System(
                                    activity,
                                    File(tempFilePath), tempFileName
                                )
                                fl_feed.showSuccessTip("保存成功")
                            }
                        }
                        register.launch(intent)

                    }
                    4 -> {
                        ImgAddWatermarkActivity.addWaterMark(
                            activity,
                            it.resultData[0].path
                        )

                    }
                    // The picture path goes to the compression screen under the extra key picPath;
                    // code 6 passes the video path under videoPath instead.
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
    }

    /**
     * Shared between launching the editor and its result callback, so a later launch overwrites
     * the path an earlier callback will read.
     */
    var tempFileName = ""
    var tempFilePath = ""


    // After the video ad closes, open the picker for the button that was clicked
    override fun fragmentAdClose() {
        super.fragmentAdClose()
        // Deferred through the feed view's queue, so the picker opens after the ad-close callback
        // returns; clickView is reset whether or not a picker was launched.
        fl_feed.post {
            if (clickView != null) {
                when (clickView) {
                    menu5 -> {
                        pickerMedia?.launch(PickerMediaParameter().picture().requestCode(5))
                    }
                    menu6 -> {
                        pickerMedia?.launch(PickerMediaParameter().video().requestCode(6))
                    }
                }
            }
            clickView = null
        }
    }

}
