package com.syderia.rnine.activity

import android.graphics.Bitmap
import android.widget.Toast
import com.syderia.rnine.App
import com.syderia.rnine.R
import com.syderia.rnine.ad.AdActivity
import com.syderia.rnine.util.FileUtils
import com.syderia.rnine.util.ImageUtils
import kotlinx.android.synthetic.main.activity_pic_compress.*
import java.io.File
import java.io.FileOutputStream

/**
 * 图片压缩: writes the picture of extra picPath again as a JPEG of the chosen quality.
 */
class PicCompressActivity : AdActivity() {

    private var bitmap: Bitmap? = null

    override fun getContentViewId(): Int = R.layout.activity_pic_compress

    override fun init() {
        bitmap = intent.getStringExtra("picPath")?.let { ImageUtils.getBitmap(it) }
        if (bitmap == null) {
            showToast("图片有误或不存在！")
            finish()
            return
        }
        topbar.setTitle("图片压缩")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        topbar.addRightTextButton("完成", R.id.top_bar_right_text).setOnClickListener { compress() }
        img.setImageBitmap(bitmap)
        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    private fun compress() {
        val quality = when (rgQuality.checkedRadioButtonId) {
            R.id.rb_quality2 -> 80
            R.id.rb_quality3 -> 60
            R.id.rb_quality4 -> 40
            else -> 90
        }
        val file = File(App.getContext().imgPath, FileUtils.getRandomFileName() + ".jpg")
        FileOutputStream(file).use { bitmap!!.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        FileUtils.refreshAlbum(this, file)
        showToast("压缩完成~")
        finish()
    }
}
