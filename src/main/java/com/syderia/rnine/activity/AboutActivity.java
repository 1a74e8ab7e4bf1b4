/*
 * Shows a static About screen with a title, a back button that closes it, a fixed version label, a
 * support QQ line built by formatting a number into a template, and support-hours text.
 */
package com.syderia.rnine.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.syderia.rnine.base.BaseActivity;

import video.watermarking.master.R;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(com.syderia.rnine.R.id.tvVersion)
    TextView tvVersion;
    @BindView(com.syderia.rnine.R.id.tvKefu)
    TextView tvKefu;
    @BindView(com.syderia.rnine.R.id.tvDesc)
    TextView tvDesc;

    @Override
    protected void init() {
        topBar.setTitle("关于我们");
        topBar.addLeftBackImageButton().setOnClickListener(v -> {
            finish();
        });
        // The version label is a literal string and is not read from any build constant.
        tvVersion.setText("V1.1");
        tvKefu.setText(String.format("客服QQ：%s", "123456789"));
        tvDesc.setText("客服工作时间：工作日9:00-12:00,14:00-18:00。\n" + "非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！");
    }

    @Override
    protected int getContentViewId() {
        // The layout comes from com.syderia.rnine.R, while the top bar ID comes from
        // video.watermarking.master.R.
        return com.syderia.rnine.R.layout.about_ui;
    }
}
