// Stand-in for the video-effects library's TxtInputDialog (not served by Maven Central): a
// dialog with a text field and a "确定" button.
package com.marvhong.videoeffect.stickers;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TxtInputDialog extends Dialog {
    /** The sure button calls onSureClick; by default it dismisses the dialog. */
    public static class ClickListener {
        public void onSureClick(TxtInputDialog dialog) { dialog.dismiss(); }
    }

    private final EditText editText;
    private ClickListener clickListener = new ClickListener();

    public TxtInputDialog(Context context) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        editText = new EditText(context);
        editText.setHint("请输入文字");
        Button sure = new Button(context);
        sure.setText("确定");
        sure.setOnClickListener(v -> clickListener.onSureClick(this));
        root.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(sure, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    public TxtInputDialog setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public String getContent() { return editText.getText().toString(); }
}
