/*
 * Settings screen with a title bar and back button, a personalized-recommendation toggle icon, a
 * provider text line and a feed ad; taps on its entries open feedback or one of two rule pages, or
 * flip the toggle. The toggle icon is drawn from TTAdManagerHolder's stored notice state in init
 * and flipped together with that state on each tap, so the icon and the stored flag stay in step.
 */
package com.syderia.rnine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.syderia.rnine.ad.AdActivity;
import com.syderia.rnine.ad.TTAdManagerHolder;

import video.watermarking.master.R;

public class SettingActivity extends AdActivity {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(com.syderia.rnine.R.id.qib_user_notice)
    ImageView qib_user_notice;

    @BindView(R.id.fl_feed)
    FrameLayout flFeed;
    @BindView(com.syderia.rnine.R.id.tv_provider)
    TextView tvProvider;

    /**
     * Shown below the settings entries; an empty value hides the text view instead of leaving a
     * blank line.
     */
    private String provider = "粤ICP备2023106523号-31A";


    @Override
    protected int getContentViewId() {
        return com.syderia.rnine.R.layout.fragment_setting_ui;
    }

    @Override
    protected void init() {
        topBar.setTitle("我的").setTextColor(Color.WHITE);
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());

        // The icon shows the stored state at the moment the screen opens, not a default.
        if (TTAdManagerHolder.getNoticeState()){
            qib_user_notice.setImageResource(com.syderia.rnine.R.mipmap.icon_set_notice_open);
        }else{
            qib_user_notice.setImageResource(com.syderia.rnine.R.mipmap.icon_set_notice_close);
        }

        // The toggle is shown only when the build's channel string resource is xiaomi or baidu;
        // for any other channel it is GONE, so it takes no space and cannot be tapped.
        if ("xiaomi".equals(getString(com.syderia.rnine.R.string.channel))
                || "baidu".equals(getString(com.syderia.rnine.R.string.channel))){
            qib_user_notice.setVisibility(View.VISIBLE);
        }else{
            qib_user_notice.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(provider)){
            tvProvider.setVisibility(View.GONE);
        }else{
            tvProvider.setVisibility(View.VISIBLE);
            tvProvider.setText(provider);
        }


        showFeedAd(flFeed);
    }

    /**
     * One handler serves all four entries; the binding class forwards each debounced click here
     * and the view id picks the action.
     */
    @OnClick({com.syderia.rnine.R.id.qib_advice, com.syderia.rnine.R.id.qib_private,
            com.syderia.rnine.R.id.qib_user, com.syderia.rnine.R.id.qib_user_notice})
    public void viewClick(View view) {
        switch (view.getId()) {
            case com.syderia.rnine.R.id.qib_advice:
                startActivity(new Intent(activity, FeedbackActivity.class));
                break;
            case com.syderia.rnine.R.id.qib_private:
                // The second argument picks which rule page PrivacyActivity opens: 0 for the
                // private entry, 1 for the user entry.
                PrivacyActivity.showRule(activity, 0);
                break;
            case com.syderia.rnine.R.id.qib_user:
                PrivacyActivity.showRule(activity, 1);
                break;
            case com.syderia.rnine.R.id.qib_user_notice:
                // Icon, stored flag and toast all follow the new value; for example, with the
                // state on, a tap shows the closed icon, stores false and reports that
                // personalized recommendation is off.
                if (TTAdManagerHolder.getNoticeState()){
                    qib_user_notice.setImageResource(com.syderia.rnine.R.mipmap.icon_set_notice_close);
                    TTAdManagerHolder.updateNotice(false);
                    Toast.makeText(activity,"个性化推荐已关闭",Toast.LENGTH_SHORT).show();
                }else{
                    qib_user_notice.setImageResource(com.syderia.rnine.R.mipmap.icon_set_notice_open);
                    TTAdManagerHolder.updateNotice(true);
                    Toast.makeText(activity,"个性化推荐已开启",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
