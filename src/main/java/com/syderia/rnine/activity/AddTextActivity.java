/*
 * Lets the user enter text, pick a font and pick a color, and is opened for a result with request
 * code 100. The fontType index into fonts is shared by init, the font dialog and the OK handler.
 * The color is shared by the picker and the OK handler. Tapping OK with non-empty text returns
 * RESULT_OK with the extras "text", "color" and "fontType". The "fontType" extra holds the chosen
 * font's full name. Tapping cancel closes the screen without setting a result.
 */
package com.syderia.rnine.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.syderia.rnine.R;
import com.syderia.rnine.base.BaseActivity;
import com.syderia.rnine.entity.FontManager;
import com.syderia.rnine.entity.FontModle;

import java.util.List;

public class AddTextActivity extends BaseActivity {

    @BindView(video.watermarking.master.R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.et)
    EditText et;

    /**
     * Starts as white and changes only when the color picker's positive button is pressed.
     */
    private int curColorValue = Color.WHITE;
    /**
     * Loaded in init. The code reads fonts.get(fontType) right away, so the list must not be
     * empty.
     */
    private List<FontModle> fonts;
    /**
     * Runs parallel to fonts: items[i] is the display name of fonts.get(i).
     */
    private String[] items;
    /**
     * Index into both fonts and items. It defaults to 0, the first font, and only the font dialog
     * changes it.
     */
    private int fontType;
    private String text;

    @Override
    protected void init() {
        topBar.setTitle("添加文字");
        topBar.addLeftImageButton(R.mipmap.add_text_cancel, R.id.top_bar_left_image)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        topBar.addRightImageButton(R.mipmap.add_text_ok, R.id.top_bar_right_image)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String inputText = et.getText().toString();
                        // isEmpty checks only the length, so text made only of spaces is accepted.
                        if (TextUtils.isEmpty(inputText)) {
                            showErrorTip(topBar, "请输入文字");
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("text", inputText);
                        intent.putExtra("color", curColorValue);
                        // The font is sent back as its full name, not as the index.
                        intent.putExtra("fontType", fonts.get(fontType).getFontFullName());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
        fonts = FontManager.getInstance().getAllFonts();
        // If the asset cannot be loaded, getFontTypeface returns null and that null is passed to
        // setTypeface.
        et.setTypeface(getFontTypeface(fonts.get(fontType).getFontFullName()));
        // Built once here for the font dialog; it is not rebuilt if FontManager's list changes
        // later.
        items = new String[fonts.size()];
        for (int i = 0; i < fonts.size(); i++) {
            items[i] = fonts.get(i).getFontName();
        }
    }

    /**
     * Callers must check request code 100 and RESULT_OK in onActivityResult to read the returned
     * extras.
     */
    public static void addText(Activity activity) {
        Intent intent = new Intent(activity, AddTextActivity.class);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Both buttons share this handler, and it dispatches on the clicked view's ID.
     */
    @OnClick({R.id.font, R.id.color})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.color:
                showColorPicker();
                break;
            case R.id.font:
                showFontChoiceDialog();
                break;
        }
    }

    /**
     * 弹出选择字体的弹窗
     */
    private void showFontChoiceDialog() {
        // The current fontType is pre-checked. Picking an item updates the index and the preview
        // straight away.
        new QMUIDialog.CheckableDialogBuilder(this)
                .setCheckedIndex(fontType)
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        fontType = which;
                        et.setTypeface(getFontTypeface(fonts.get(fontType).getFontFullName()));
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * 显示颜色选取窗口
     */
    private void showColorPicker() {

        ColorPickerDialogBuilder
                .with(this)
                .setTitle("文字颜色")
                .initialColor(curColorValue)
                .lightnessSliderOnly()
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("确定", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        curColorValue = selectedColor;
                        et.setTextColor(curColorValue);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // Cancelling keeps the previous curColorValue.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build()
                .show();
    }

    /**
     * Loads the typeface from the assets path. Any exception is printed and null is returned.
     */
    private Typeface getFontTypeface(String path) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(getAssets(), path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeface;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_addtext_ui;
    }
}
