/*
 * Entry screen that gates the app on privacy consent. PrivacyDialog.showPrivacy reports whether it
 * put up the dialog: if it did, accepting opens LauncherActivity and declining just closes this
 * screen; if it did not, the launcher opens at once. In every case this screen finishes.
 */
package com.syderia.rnine.activity;

import android.content.Intent;

import com.syderia.rnine.R;
import com.syderia.rnine.base.BaseActivity;
import com.syderia.rnine.view.PrivacyDialog;

public class StartActivity extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_start;
    }

    @Override
    protected void init() {
        boolean isShow = PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                startActivity(new Intent(StartActivity.this, LauncherActivity.class));
                finish();
            }

            @Override
            public void onNegativeClick() {
                finish();
            }
        });
        if (!isShow) {
            startActivity(new Intent(this, LauncherActivity.class));
            finish();
        }
    }
}
