package com.pridatia.photomaker.MaskableFrameLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that draws its children, then its mask drawable over them with
 * mPorterDuffXferMode, so the mask cuts the children.
 */
public class MaskableFrameLayout extends FrameLayout {
    /**
     * Starts in brush mode (6), the hand blur screen's default.
     */
    public PorterDuffXfermode mPorterDuffXferMode = getModeFromInteger(6);
    private Drawable mask;
    private Paint maskPaint = new Paint();

    public MaskableFrameLayout(Context context) {
        super(context);
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMask(Drawable drawable) {
        mask = drawable;
        invalidate();
    }

    /**
     * 5 keeps the children only where the mask is drawn; 6 wipes them away there.
     */
    public PorterDuffXfermode getModeFromInteger(int index) {
        return new PorterDuffXfermode(index == 6 ? PorterDuff.Mode.DST_OUT : PorterDuff.Mode.DST_IN);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        if (mask != null) {
            // The mask is drawn in its own layer, which is composited onto the children with the
            // transfer mode when it is restored.
            maskPaint.setXfermode(mPorterDuffXferMode);
            canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint);
            mask.setBounds(0, 0, getWidth(), getHeight());
            mask.draw(canvas);
            canvas.restore();
        }
        canvas.restoreToCount(layer);
    }
}
