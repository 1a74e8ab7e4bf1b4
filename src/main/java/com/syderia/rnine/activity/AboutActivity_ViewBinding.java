/*
 * Binds AboutActivity's top bar and three text views by looking up view IDs under a root view and
 * assigning them to the activity's fields. unbind nulls each field so the views are not kept after
 * teardown.
 */
package com.syderia.rnine.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import video.watermarking.master.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    // Each lookup fails if the ID is missing or the view has the wrong type. The top bar ID
    // resolves through a different R class than the text views.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, com.syderia.rnine.R.id.tvVersion, "field 'tvVersion'", TextView.class);
    target.tvKefu = Utils.findRequiredViewAsType(source, com.syderia.rnine.R.id.tvKefu, "field 'tvKefu'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, com.syderia.rnine.R.id.tvDesc, "field 'tvDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // Guards against a double unbind: target is set to null on the first call, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.tvVersion = null;
    target.tvKefu = null;
    target.tvDesc = null;
  }
}
