/*
 * Home screen of six tools. Each tap records the tapped menu and shows a video ad. When the ad
 * closes, storage permission is requested and a media picker opens with a request code tied to
 * that menu. The picker result is routed by that code to the matching screen. For image doodling,
 * the edited copy is written to a temp file and, on success, registered with the system gallery.
 */
package com.syderia.rnine.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.syderia.rnine.App
import com.syderia.rnine.R
import com.syderia.rnine.ad.AdActivity
import com.syderia.rnine.ad.AdConfig
import com.syderia.rnine.ad.AdManager
import com.syderia.rnine.entity.PickerMediaParameter
import com.syderia.rnine.util.FileUtils
import com.syderia.rnine.util.MyPermissionsUtils
import com.syderia.rnine.view.PickerMediaContract
import java.io.File
import kotlinx.android.synthetic.main.activity_tool.*
import me.kareluo.imaging.IMGEditActivity
import org.jetbrains.anko.startActivity

class ToolActivity : AdActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_tool
    }

    override fun init() {

        mine.setOnClickListener {
            startActivity<SettingActivity>()
        }

        menu1.setOnClickListener {
            // The tapped view is kept because the picker opens later, in adCloseCallBack, which
            // needs to know which tool was chosen.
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

        menu5.setOnClickListener {
            clickView = it
            showVideoAd()
        }
        menu6.setOnClickListener {
            clickView = it
            showVideoAd()
        }

        // registered up front, since registering once the activity is started throws
        editLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { editResult ->
            if (editResult.resultCode == Activity.RESULT_OK) {
                // tempFilePath and tempFileName were set by the doodle branch of the picker
                // callback just before the editor launched, so they name the file the editor
                // saved.
                FileUtils.refreshBitmap2System(activity,File(tempFilePath),tempFileName)
                showSuccessTip(mine,"保存成功")
            }
        }
        pickerMedia = registerForActivityResult(PickerMediaContract()) { result ->
            if (result.isPicker) {
                when (result.requestCode) {
                    1 -> {//视频去水印
                        // Every branch uses only the first selected item.
                        RelogoActivity.show(mContext,result.resultData[0].path)
                    }
                    2 -> {//视频打水印
                        WatermarkActivity.show(mContext,result.resultData[0].path)
                    }
                    3 -> {//图片涂鸦

                        // A millisecond timestamp name keeps successive edits in the temp dir from
                        // overwriting each other.
                        tempFileName = System.currentTimeMillis().toString() + ".jpg"
                        tempFilePath = App.getTempDir()+tempFileName
                        val imgPath =  result.resultData[0].path
                        val uri = Uri.fromFile(File(imgPath))
                        val intent = Intent(activity, IMGEditActivity::class.java)
                        intent.putExtra("IMAGE_URI", uri)
                        intent.putExtra("IMAGE_SAVE_PATH", tempFilePath)
                        // The source URI and the target path travel as extras; the outcome comes
                        // back through editLauncher.
                        editLauncher?.launch(intent)
                    }
                    4 -> {//图片加水印
                        ImgAddWatermarkActivity.addWaterMark(activity,result.resultData[0].path)
                    }
                    5 -> {//PicCompressActivity
                        startActivity<PicCompressActivity>("picPath" to result.resultData[0].path)
                    }
                    6 -> {//VideoCompressActivity
                        startActivity<VideoCompressActivity>("videoPath" to result.resultData[0].path)
                    }
                }
            }
        }
        showDialogAd()

    }

    /**
     * Both launchers stay null until init registers them, so callers use safe calls.
     */
    var pickerMedia: ActivityResultLauncher<PickerMediaParameter>? = null
    var clickView: View? = null

    /**
     * Shared state between the doodle branch of the picker callback and the edit result callback;
     * it is overwritten on each doodle pick.
     */
    var tempFileName = ""
    var tempFilePath = ""

    private var editLauncher: ActivityResultLauncher<Intent>? = null

    private fun showDialogAd() {
        // With ads disabled, neither the full-screen video ad nor the banners are set up.
        if(AdConfig.adDisable){ return }
        // A full-screen video ad is loaded in advance only when vacation equals 2.
        if (AdConfig.vacation == 2) {
            AdManager.getInstance().setActivity(this).loadFullVideoAd(false)
        }
        showSecondPageAd_TwoBanner(bannerView,findViewById(video.watermarking.master.R.id.bannerView2))
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Posting to the mine view runs the permission request and picker launch on the main
        // thread after the current close callback has returned.
        mine.post {
            MyPermissionsUtils.requestPermissionsTurn(activity,MyPermissionsUtils.HavePermissionListener {

                // Maps the recorded menu to a media type and request code that the picker callback
                // switches on: menus 1, 2 and 6 pick videos, and menus 3 to 5 pick pictures. If
                // clickView matches no menu, nothing is launched.
                if( clickView == menu1 ){
                    //视频去水印
                    pickerMedia?.launch(PickerMediaParameter().video().requestCode(1))
                }else if( clickView == menu2 ){
                    //视频加水印
                    pickerMedia?.launch(PickerMediaParameter().video().requestCode(2))
                } else if( clickView == menu3 ){
                    pickerMedia?.launch(PickerMediaParameter().picture().requestCode(3))
                } else if( clickView == menu4 ){
                    pickerMedia?.launch(PickerMediaParameter().picture().requestCode(4))
                } else if( clickView == menu5 ){
                    pickerMedia?.launch(PickerMediaParameter().picture().requestCode(5))
                } else if( clickView == menu6 ){
                    pickerMedia?.launch(PickerMediaParameter().video().requestCode(6))
                }
            },"android.permission.MANAGE_EXTERNAL_STORAGE")
        }
    }

}
