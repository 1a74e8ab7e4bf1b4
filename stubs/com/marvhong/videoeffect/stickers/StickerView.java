// Stand-in for the video-effects library's StickerView (not served by Maven Central): holds
// stickers, draws them, lets a finger select the topmost one hit and drag it.
package com.marvhong.videoeffect.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {
    public interface OnCheckStickerListener { void onCheckSticker(Sticker sticker); }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Sticker current;
    private OnCheckStickerListener listener;
    private boolean locked;
    private float lastX, lastY;

    public StickerView(Context context) { this(context, null); }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /** Called when a sticker becomes current (added, or touched while another was current). */
    public void setOnCheckStickerListener(OnCheckStickerListener listener) { this.listener = listener; }

    public Sticker getCurrentSticker() { return current; }

    public boolean isNoneSticker() { return stickers.isEmpty(); }

    /** Locked: touches are ignored and no selection frame is drawn. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** Adds on top, scaled down to at most half the view, centred, and makes it current. */
    public void addSticker(Sticker sticker) {
        int w = getWidth(), h = getHeight(), sw = sticker.getWidth(), sh = sticker.getHeight();
        if (w > 0 && h > 0 && sw > 0 && sh > 0) {
            float scale = Math.min(1f, Math.min(w / 2f / sw, h / 2f / sh));
            sticker.matrix.setScale(scale, scale);
            sticker.matrix.postTranslate((w - sw * scale) / 2, (h - sh * scale) / 2);
        }
        stickers.add(sticker);
        setCurrent(sticker);
        invalidate();
    }

    private void setCurrent(Sticker sticker) {
        if (sticker == current) return;
        current = sticker;
        if (sticker != null && listener != null) listener.onCheckSticker(sticker);
    }

    @Override protected void onDraw(Canvas canvas) {
        for (Sticker s : stickers) s.draw(canvas);
        if (current != null && !locked) canvas.drawRect(current.getMappedBounds(), framePaint);
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        if (locked) return false;
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Sticker hit = null;
                for (int i = stickers.size() - 1; i >= 0 && hit == null; i--) if (stickers.get(i).contains(x, y)) hit = stickers.get(i);
                setCurrent(hit);
                lastX = x;
                lastY = y;
                invalidate();
                return hit != null;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            default:
                return true;
        }
    }

    /** Every sticker, without the selection frame, on a transparent bitmap of the view's size. */
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Sticker s : new ArrayList<>(stickers)) s.draw(canvas);
        return bitmap;
    }
}
