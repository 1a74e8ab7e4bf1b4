/*
 * Butter Knife binding for SettingActivity. The constructor looks up the four annotated fields in
 * the given root view and gives the four clickable entries debounced listeners that forward to
 * viewClick; unbind undoes both. A missing or mistyped view throws at bind time, with the field or
 * method named in the message. The view7f0801b9-style fields keep the clickable views, so unbind
 * can still detach their listeners after the target's fields are cleared.
 */
package com.syderia.rnine.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import video.watermarking.master.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private SettingActivity target;

  private View view7f0801b9;

  private View view7f0801b5;

  private View view7f0801b7;

  private View view7f0801b8;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the root, so every lookup searches the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    View view;
    // qib_user_notice is both a bound field and a click target, so one lookup serves both;
    // castView then checks that it is an ImageView.
    view = Utils.findRequiredView(source, com.syderia.rnine.R.id.qib_user_notice, "field 'qib_user_notice' and method 'viewClick'");
    target.qib_user_notice = Utils.castView(view, com.syderia.rnine.R.id.qib_user_notice, "field 'qib_user_notice'", ImageView.class);
    view7f0801b9 = view;
    // DebouncingOnClickListener ignores repeat taps that arrive in quick succession, so a double
    // tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.flFeed = Utils.findRequiredViewAsType(source, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
    target.tvProvider = Utils.findRequiredViewAsType(source, com.syderia.rnine.R.id.tv_provider, "field 'tvProvider'", TextView.class);
    // qib_advice, qib_private and qib_user are bound only for clicks, so they are held only in the
    // view7f0801b5-style fields.
    view = Utils.findRequiredView(source, com.syderia.rnine.R.id.qib_advice, "method 'viewClick'");
    view7f0801b5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.syderia.rnine.R.id.qib_private, "method 'viewClick'");
    view7f0801b7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.syderia.rnine.R.id.qib_user, "method 'viewClick'");
    view7f0801b8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Unbinding twice is treated as a usage error rather than silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.qib_user_notice = null;
    target.flFeed = null;
    target.tvProvider = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which capture
    // the target activity.
    view7f0801b9.setOnClickListener(null);
    view7f0801b9 = null;
    view7f0801b5.setOnClickListener(null);
    view7f0801b5 = null;
    view7f0801b7.setOnClickListener(null);
    view7f0801b7 = null;
    view7f0801b8.setOnClickListener(null);
    view7f0801b8 = null;
  }
}
