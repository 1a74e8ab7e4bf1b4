/*
 * Shows the main screen: three tabs, each backed by a fragment in a pager that cannot be swiped.
 * init sets the entry transition, builds the tabs, builds the pages and then requests ads. The
 * tabs are added by hand, and the segment is linked without adapter titles. The order of addTab
 * calls must therefore match the order of the fragments in mPages.
 */
package com.syderia.rnine;

import android.graphics.Typeface;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.syderia.rnine.ad.AdActivity;
import com.syderia.rnine.ad.AdConfig;
import com.syderia.rnine.ad.AdManager;
import com.syderia.rnine.base.BaseFragment;
import com.syderia.rnine.fragment.HomeFragment;
import com.syderia.rnine.fragment.SettingFragment;
import com.syderia.rnine.fragment.Tab2Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AdActivity {

    @BindView(R.id.pager)
    QMUIViewPager viewPager;

    @BindView(R.id.tabs)
    QMUITabSegment tabSegment;

    @BindView(video.watermarking.master.R.id.bannerView)
    FrameLayout bannerView;

    /**
     * Pager positions follow the order of this list: home at 0, Tab2Fragment at 1, settings at 2.
     */
    private ArrayList<BaseFragment> mPages;

    private Map<String, Boolean> dialogMap = new HashMap<>();

    @Override
    protected void init() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        initTabs();
        initPages();
        showDialogAd();
    }

    private void showDialogAd() {
        // When ads are disabled, neither the full-screen preload nor the banner runs.
        if (AdConfig.adDisable) {
            return;
        }
        // Only when vacation equals 2 is a full-screen video ad preloaded. The banner below is
        // shown for any value.
        if (AdConfig.vacation == 2) { //预加载一个全屏
            AdManager.getInstance().setActivity(MainActivity.this).loadFullVideoAd(false);
        }
        showSecondPage_OneBanner(bannerView); //首页一个banner广告
    }

    private void initTabs() {
        QMUITabBuilder builder = tabSegment.tabBuilder();
        // A null typeface is used for the normal state and DEFAULT_BOLD for the selected state.
        Typeface typeface = null;
        builder.setTypeface(typeface, Typeface.DEFAULT_BOLD);
        // Both text sizes are 11sp converted to pixels, so selected and normal labels keep the
        // same size. An icon scale of 1.00 means selection does not enlarge the icon.
        builder.setSelectedIconScale(1.00f).setTextSize(QMUIDisplayHelper.sp2px(this, 11),
                QMUIDisplayHelper.sp2px(this, 11)).setDynamicChangeIconColor(false);
        // The same builder is reused for all three tabs, with only the drawables and text changed
        // before each build.
        builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_nor)).
                setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_sel)).
                setText("首页").setDynamicChangeIconColor(false).skinChangeWithTintColor(false);
        QMUITab tab1 = builder.build(this);
        builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_nor)).
                setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_sel)).
                setText("压缩").setDynamicChangeIconColor(false).skinChangeWithTintColor(false);
        QMUITab tab2 = builder.build(this);
        builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab5_nor)).
                setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab5_sel)).setText(
                "我的").setDynamicChangeIconColor(false).skinChangeWithTintColor(false);

        QMUITab tab5 = builder.build(this);
        // The order here must line up with the fragment order in initPages, because the tabs are
        // not taken from the adapter.
        tabSegment.addTab(tab1);
        tabSegment.addTab(tab2);
        tabSegment.addTab(tab5);
        tabSegment.notifyDataChanged();
    }

    private void initPages() {
        mPages = new ArrayList<>();
        mPages.add(new HomeFragment());
        mPages.add(new Tab2Fragment());
        mPages.add(new SettingFragment());
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager(), mPages));
        // With swiping off, the page changes only when a tab is tapped.
        viewPager.setSwipeable(false);
        // false keeps the tabs built above instead of replacing them with adapter page titles.
        tabSegment.setupWithViewPager(viewPager, false);
    }

    /**
     * Hands out fragments from the shared list by position, and the page count equals the list
     * size.
     */
    private class PageAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> list;

        public PageAdapter(FragmentManager fm, List<BaseFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

}
