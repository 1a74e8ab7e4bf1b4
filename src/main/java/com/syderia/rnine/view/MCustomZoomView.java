package com.syderia.rnine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A box the user drags over the video; a touch near its lower right corner resizes it. x, y,
 * width and height are the box in this view's pixels.
 */
public class MCustomZoomView extends View {

    private static final float CORNER = 60f;
    private static final float MIN_SIZE = 40f;

    public float x, y, width, height;
    private float lastX, lastY;
    private boolean resizing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MCustomZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w / 3f;
        height = h / 3f;
        x = (w - width) / 2;
        y = (h - height) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x33FFFFFF);
        canvas.drawRect(x, y, x + width, y + height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.RED);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float ex = event.getX(), ey = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resizing = Math.abs(ex - (x + width)) < CORNER && Math.abs(ey - (y + height)) < CORNER;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ex - lastX, dy = ey - lastY;
                if (resizing) {
                    width = Math.max(MIN_SIZE, Math.min(width + dx, getWidth() - x));
                    height = Math.max(MIN_SIZE, Math.min(height + dy, getHeight() - y));
                } else {
                    x = Math.max(0, Math.min(x + dx, getWidth() - width));
                    y = Math.max(0, Math.min(y + dy, getHeight() - height));
                }
                invalidate();
                break;
        }
        lastX = ex;
        lastY = ey;
        return true;
    }
}
