/*
 * Binds AddTextActivity's top bar and text field, and connects the color and font views to the
 * activity's onClick through debouncing listeners. The view references are kept so unbind can
 * detach the listeners and null every field.
 */
package com.syderia.rnine.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import video.watermarking.master.R;

public class AddTextActivity_ViewBinding implements Unbinder {
  private AddTextActivity target;

  /**
   * Kept so unbind can remove this view's click listener.
   */
  private View colorView;

  private View fontView;

  @UiThread
  public AddTextActivity_ViewBinding(AddTextActivity target) {
    // Looks views up under the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddTextActivity_ViewBinding(AddTextActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    target.et = Utils.findRequiredViewAsType(source, com.syderia.rnine.R.id.et, "field 'et'", EditText.class);
    View view;
    // Lookup fails if the ID is missing. The description names the bound method, and it appears in
    // the error message.
    view = Utils.findRequiredView(source, com.syderia.rnine.R.id.color, "method 'onClick'");
    colorView = view;
    // DebouncingOnClickListener forwards the click to doClick and passes the clicked view to
    // onClick, which chooses the action by ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.syderia.rnine.R.id.font, "method 'onClick'");
    fontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddTextActivity target = this.target;
    // Throws on a second unbind, because target is set to null here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.et = null;

    // Removing the listeners drops the inner classes' reference to the activity, so clicks after
    // unbind do nothing.
    colorView.setOnClickListener(null);
    colorView = null;
    fontView.setOnClickListener(null);
    fontView = null;
  }
}
