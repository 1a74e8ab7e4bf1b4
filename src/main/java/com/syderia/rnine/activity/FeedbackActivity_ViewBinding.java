/*
 * ButterKnife binding that fills FeedbackActivity's view fields from the window's view tree and
 * routes the submit button's clicks to onViewClick. unbind clears all of them again. Every lookup
 * is a required one, so a layout missing any of these ids fails at bind time instead of leaving a
 * null field.
 */
package com.syderia.rnine.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import video.watermarking.master.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View btnSubmitView;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // Uses the decor view, so the lookups cover the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    // The unqualified R here is the imported video.watermarking.master.R. The other ids are
    // qualified with com.syderia.rnine.R.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    target.editDes = Utils.findRequiredViewAsType(source, com.syderia.rnine.R.id.edit_des, "field 'editDes'", EditText.class);
    target.editPhone = Utils.findRequiredViewAsType(source, com.syderia.rnine.R.id.edit_phone, "field 'editPhone'", EditText.class);
    target.editQq = Utils.findRequiredViewAsType(source, com.syderia.rnine.R.id.edit_qq, "field 'editQq'", EditText.class);
    target.rgAdvice = Utils.findRequiredViewAsType(source, com.syderia.rnine.R.id.rg_advice, "field 'rgAdvice'", RadioGroup.class);
    target.rbAdviceCheck = Utils.findRequiredViewAsType(source, com.syderia.rnine.R.id.rb_advice_check, "field 'rbAdviceCheck'", RadioButton.class);
    target.rbQuestionCheck = Utils.findRequiredViewAsType(source, com.syderia.rnine.R.id.rb_question_check, "field 'rbQuestionCheck'", RadioButton.class);
    view = Utils.findRequiredView(source, com.syderia.rnine.R.id.btnSubmit, "method 'onViewClick'");
    btnSubmitView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls onViewClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.editDes = null;
    target.editPhone = null;
    target.editQq = null;
    target.rgAdvice = null;
    target.rbAdviceCheck = null;
    target.rbQuestionCheck = null;

    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
