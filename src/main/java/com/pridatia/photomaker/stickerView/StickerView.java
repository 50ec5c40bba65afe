package com.pridatia.photomaker.stickerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows the stickers added to it; a sticker is dragged by touch. Touches that miss every sticker
 * are left to the views below.
 */
public class StickerView extends View {
    private ArrayList<Sticker> stickers = new ArrayList<>();
    private Sticker touched;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the sticker in the middle of the view, shrunk to half its width when it is wider.
     */
    public void addSticker(Bitmap bitmap) {
        if (getWidth() > 0 && bitmap.getWidth() > getWidth() / 2) {
            int height = Math.max(1, bitmap.getHeight() * getWidth() / 2 / bitmap.getWidth());
            bitmap = Bitmap.createScaledBitmap(bitmap, getWidth() / 2, height, true);
        }
        Sticker sticker = new Sticker();
        sticker.bitmap = bitmap;
        sticker.x = (getWidth() - bitmap.getWidth()) / 2f;
        sticker.y = (getHeight() - bitmap.getHeight()) / 2f;
        stickers.add(sticker);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.drawBitmap(sticker.bitmap, sticker.x, sticker.y, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = null;
                // The sticker drawn last is on top, so it is found first.
                for (int i = stickers.size() - 1; i >= 0 && touched == null; i--) {
                    Sticker sticker = stickers.get(i);
                    if (event.getX() >= sticker.x && event.getX() < sticker.x + sticker.bitmap.getWidth()
                            && event.getY() >= sticker.y && event.getY() < sticker.y + sticker.bitmap.getHeight()) {
                        touched = sticker;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touched != null) {
                    touched.x += event.getX() - lastX;
                    touched.y += event.getY() - lastY;
                    invalidate();
                }
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return touched != null;
    }

    private static class Sticker {
        Bitmap bitmap;
        float x, y;
    }
}
