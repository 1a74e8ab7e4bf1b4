package com.syderia.rnine.ad

import android.widget.FrameLayout
import com.syderia.rnine.base.BaseFragment

/**
 * Ads for the tabs, through the same ad stand-in as AdActivity.
 */
abstract class AdFragment : BaseFragment() {

    fun showFeedAd(feedView: FrameLayout) {
        AdActivity.showBanner(feedView)
    }

    fun showVideoAd() {
        AdManager.getInstance().setActivity(requireActivity()).loadFullVideoAd(true)
        fragmentAdClose()
    }

    /**
     * Runs once the video ad has closed.
     */
    open fun fragmentAdClose() {
    }
}
