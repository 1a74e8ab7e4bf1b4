/*
 * Feedback screen with a description field, phone and QQ fields, and an advice/question choice.
 * The submit button only checks that at least one of the three text fields holds non-whitespace
 * text, then shows a toast and closes. The radio choice is not read at submit time. Views are
 * wired by FeedbackActivity_ViewBinding.
 */
package com.syderia.rnine.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.syderia.rnine.R;
import com.syderia.rnine.ad.AdActivity;

public class FeedbackActivity extends AdActivity {
    /**
     * This id comes from video.watermarking.master.R while the others come from
     * com.syderia.rnine.R. The binding class uses the same split and has to stay in step with
     * it.
     */
    @BindView(video.watermarking.master.R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.edit_des)
    EditText editDes;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_qq)
    EditText editQq;

    @BindView(R.id.rg_advice)
    RadioGroup rgAdvice;
    @BindView(R.id.rb_advice_check)
    RadioButton rbAdviceCheck;
    @BindView(R.id.rb_question_check)
    RadioButton rbQuestionCheck;


    @Override
    protected void init() {
        topBar.setTitle("问题反馈");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        // Mirrors the group's checked id onto the matching button; any other id is ignored.
        rgAdvice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_advice_check:
                        rbAdviceCheck.setChecked(true);
                        break;
                    case R.id.rb_question_check:
                        rbQuestionCheck.setChecked(true);
                        break;
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_feedback;
    }

    /**
     * Reached through the binding's debounced click listener. Example: a phone value of "123" with
     * empty description and QQ passes. Three fields holding only spaces show the empty-input toast
     * and keep the screen open.
     */
    @OnClick(R.id.btnSubmit)
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                String des = editDes.getText().toString();
                String qq = editQq.getText().toString();
                String phone = editPhone.getText().toString();
                if (des.trim().isEmpty() && qq.trim().isEmpty() && phone.trim().isEmpty()) {
                    Toast.makeText(activity, "未输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
                }
                break;
        }
    }
}
