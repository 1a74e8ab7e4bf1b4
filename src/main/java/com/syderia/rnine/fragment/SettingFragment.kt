package com.syderia.rnine.fragment

import android.graphics.Color
import android.view.View
import android.widget.Toast
import com.syderia.rnine.R
import com.syderia.rnine.activity.FeedbackActivity
import com.syderia.rnine.activity.PrivacyActivity
import com.syderia.rnine.ad.AdFragment
import com.syderia.rnine.ad.TTAdManagerHolder
import kotlinx.android.synthetic.main.fragment_setting_ui.*
import org.jetbrains.anko.support.v4.startActivity

/**
 * The 我的 tab: SettingActivity's entries, without the back button.
 */
class SettingFragment : AdFragment() {

    private val provider = "粤ICP备2023106523号-31A"

    override fun getLayoutId(): Int = R.layout.fragment_setting_ui

    override fun initKotlinWidget() {
        super.initKotlinWidget()
        topBar.setTitle("我的").setTextColor(Color.WHITE)
        showNotice(TTAdManagerHolder.getNoticeState())
        val channel = getString(R.string.channel)
        qib_user_notice.visibility = if (channel == "xiaomi" || channel == "baidu") View.VISIBLE else View.GONE
        tv_provider.text = provider
        showFeedAd(fl_feed)

        qib_advice.setOnClickListener { startActivity<FeedbackActivity>() }
        qib_private.setOnClickListener { PrivacyActivity.showRule(requireActivity(), 0) }
        qib_user.setOnClickListener { PrivacyActivity.showRule(requireActivity(), 1) }
        qib_user_notice.setOnClickListener {
            val open = !TTAdManagerHolder.getNoticeState()
            TTAdManagerHolder.updateNotice(open)
            showNotice(open)
            Toast.makeText(requireContext(), if (open) "个性化推荐已开启" else "个性化推荐已关闭", Toast.LENGTH_SHORT).show()
        }
    }

    private fun showNotice(open: Boolean) {
        qib_user_notice.setImageResource(if (open) R.mipmap.icon_set_notice_open else R.mipmap.icon_set_notice_close)
    }
}
