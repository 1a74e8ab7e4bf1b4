package com.syderia.rnine.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syderia.rnine.base.BaseActivity;
import com.syderia.rnine.util.MyPermissionsUtils;

/**
 * Ads and the storage permission for the screens. The ad network is a stand-in: banners and feeds
 * have nothing to show, and a video ad closes at once.
 */
public abstract class AdActivity extends BaseActivity {

    protected void showVideoAd() {
        AdManager.getInstance().setActivity(this).loadFullVideoAd(true);
        adCloseCallBack();
    }

    /**
     * Runs once the video ad has closed.
     */
    protected void adCloseCallBack() {
    }

    protected void showSecondPageAd_TwoBanner(ViewGroup bannerView, FrameLayout bannerView2) {
        showBanner(bannerView);
        showBanner(bannerView2);
    }

    protected void showSecondPage_OneBanner(FrameLayout bannerView) {
        showBanner(bannerView);
    }

    protected void showFeedAd(FrameLayout feedView) {
        showBanner(feedView);
    }

    /**
     * No ad network: the container holds no ad and takes no room.
     */
    static void showBanner(ViewGroup container) {
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    protected void getPermission() {
        MyPermissionsUtils.requestPermissionsTurn(this, this::permissionSuc,
                "android.permission.MANAGE_EXTERNAL_STORAGE");
    }

    /**
     * Runs once the storage permission is held.
     */
    protected void permissionSuc() {
    }
}
