/*
 * Lays stickers over its content as child views and lets the user select and drag them. Adding a
 * sticker builds an ImageView or TextView, tags it with its config, centres it and selects it. All
 * touches are intercepted from the children: ACTION_DOWN hit-tests the children from the top down
 * and selects the result, and ACTION_MOVE shifts the selected view's translation by the finger's
 * delta. Each change of selection goes to the callback together with the selectable-mode flag, and
 * dispatchDraw outlines the selection after the children are drawn.
 */
package com.syderia.rnine.view.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds stickers as child views (tag = their config), each centred and then moved by translation.
 * A touch selects the topmost sticker under the finger (or none) and drags the selected one; the
 * selected one gets a dashed frame while selectable mode is on.
 */
public class StickerHolderView extends FrameLayout {

    /**
     * Exactly one of these fires per change of selection; isCanClose carries the selectable-mode
     * flag at that moment.
     */
    public interface OnStickerSelectionCallback {
        void onTextStickerSelected(TextStickerConfig config, boolean isCanClose);

        void onImageStickerSelected(ImageStickerConfig config, boolean isCanClose);

        void onNoneStickerSelected();
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnStickerSelectionCallback callback;
    /**
     * Null when nothing is selected; it may still point at a view that has been removed, which
     * dispatchDraw checks through getParent.
     */
    private View selected;
    private boolean selectableMode = true;
    /**
     * Position of the previous touch event, so each MOVE delta is measured from the event just
     * before it.
     */
    private float lastX, lastY;

    public StickerHolderView(Context context) {
        this(context, null);
    }

    public StickerHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are in dp and multiplied by density; at density 3 the stroke is 6 px with 18 px
        // dashes and 12 px gaps.
        float dp = getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xFF3F8CFF);
        framePaint.setStrokeWidth(2 * dp);
        framePaint.setPathEffect(new DashPathEffect(new float[]{6 * dp, 4 * dp}, 0));
    }

    public void setTextStickerSelectionCallback(OnStickerSelectionCallback callback) {
        this.callback = callback;
    }

    /** Shows (true) or hides (false) the frame of the selected sticker. */
    public void enableSelectableMode(boolean enable) {
        // Only redraws; the callback is not called again, so listeners see the new flag at the
        // next change of selection.
        selectableMode = enable;
        invalidate();
    }

    public void addStickerView(ImageStickerConfig config) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(config.getDrawableRes());
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The side is a third of the shorter edge, e.g. 900x600 gives 200 px; before layout the
        // size is 0, so the side falls back to 100 dp.
        int side = Math.min(getWidth(), getHeight()) / 3;
        if (side <= 0) side = dp(100);
        add(view, config, side, side);
    }

    public void addStickerView(TextStickerConfig config) {
        TextView view = new TextView(getContext());
        view.setText(config.getText());
        view.setTextColor(config.getColor());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        view.setPadding(dp(4), dp(4), dp(4), dp(4));
        // Zero means no background, so a fully transparent value can never be set here.
        if (config.getBackgroundColor() != 0) view.setBackgroundColor(config.getBackgroundColor());
        // Any align other than CENTER or RIGHT, null included, falls back to left gravity.
        if (config.getAlign() == Paint.Align.CENTER) view.setGravity(Gravity.CENTER_HORIZONTAL);
        else if (config.getAlign() == Paint.Align.RIGHT) view.setGravity(Gravity.RIGHT);
        else view.setGravity(Gravity.LEFT);
        if (config.getFont() != null) {
            // A failing font leaves the default typeface in place instead of aborting the add.
            try {
                view.setTypeface(config.getFont().getTypeface());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        add(view, config, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private void add(View view, Object config, int w, int h) {
        // The tag is how select and callers find a view's config; it must be a TextStickerConfig
        // or an ImageStickerConfig, because select casts anything else to the image type.
        view.setTag(config);
        // Every new sticker starts in the middle; dragging changes only its translation, never its
        // layout position.
        addView(view, new LayoutParams(w, h, Gravity.CENTER));
        // A new sticker is selected at once, which fires the callback.
        select(view);
    }

    private int dp(int v) {
        // Rounds to the nearest pixel, e.g. 4 dp at density 2.625 is 10.5 + 0.5, giving 11.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void select(View view) {
        // Selecting the same view again, or none twice, neither redraws nor calls back.
        if (view == selected) return;
        selected = view;
        invalidate();
        if (callback == null) return;
        if (view == null) callback.onNoneStickerSelected();
        else if (view.getTag() instanceof TextStickerConfig) callback.onTextStickerSelected((TextStickerConfig) view.getTag(), selectableMode);
        else callback.onImageStickerSelected((ImageStickerConfig) view.getTag(), selectableMode);
    }

    private View stickerAt(float x, float y) {
        // Later children draw on top, so walking from the last one finds the topmost sticker under
        // the point.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View c = getChildAt(i);
            if (c.getVisibility() != VISIBLE) continue;
            // The layout edge plus translation is where the view is drawn; scale and rotation are
            // not taken into account. The right and bottom edges are excluded.
            float l = c.getLeft() + c.getTranslationX(), t = c.getTop() + c.getTranslationY();
            if (x >= l && x < l + c.getWidth() && y >= t && y < t + c.getHeight()) return c;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch goes to onTouchEvent here, so the children never receive touches directly.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Tapping empty space selects null, which clears the selection and stops any
                // dragging.
                select(stickerAt(x, y));
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    // Adds the delta since the last event, e.g. a finger moving from (10,10) to
                    // (40,30) adds 30 and 20 to the translation.
                    selected.setTranslationX(selected.getTranslationX() + x - lastX);
                    selected.setTranslationY(selected.getTranslationY() + y - lastY);
                    invalidate();
                }
                break;
        }
        // Updated for every action, DOWN included, so the first MOVE measures from the touch-down
        // point.
        lastX = x;
        lastY = y;
        // The DOWN has to be consumed to receive the MOVE events that follow.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The parent check skips a selected view that has since been removed from this holder.
        if (!selectableMode || selected == null || selected.getParent() != this) return;
        // Uses the same drawn rectangle as stickerAt, so the frame matches the area that takes
        // touches.
        float l = selected.getLeft() + selected.getTranslationX(), t = selected.getTop() + selected.getTranslationY();
        canvas.drawRect(l, t, l + selected.getWidth(), t + selected.getHeight(), framePaint);
    }
}
