package com.syderia.rnine.activity;

import android.content.Intent;

import com.syderia.rnine.MainActivity;
import com.syderia.rnine.R;
import com.syderia.rnine.base.BaseActivity;

/**
 * The splash after consent: opens the main screen.
 */
public class LauncherActivity extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_start;
    }

    @Override
    protected void init() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
