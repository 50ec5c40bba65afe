/*
 * Draws a finish mark. Each onDraw fills a circle of the radius given at construction, centred in
 * the view, in the subclass's getCircleColor(). It then tints the subclass's drawable resource
 * with getDrawableTintColor() and draws it in the circle's middle.
 */
package com.pridatia.photomaker.Animationcomponent.finish;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * Base of the finish screens: a circle of circleRadius in getCircleColor(), with getDrawable()
 * tinted getDrawableTintColor() in its middle.
 */
public abstract class FinishedView extends View {
    protected int mainColor;
    protected int secondaryColor;
    protected int tintColor;
    private int circleRadius;
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FinishedView(Context context, int mainColor, int secondaryColor, int tintColor, int circleRadius) {
        super(context);
        this.mainColor = mainColor;
        this.secondaryColor = secondaryColor;
        this.tintColor = tintColor;
        this.circleRadius = circleRadius;
    }

    protected abstract int getDrawableTintColor();

    protected abstract int getCircleColor();

    protected abstract int getDrawable();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        // The one paint is reused on every draw, so its colour is set again each time.
        circlePaint.setColor(getCircleColor());
        canvas.drawCircle(centerX, centerY, circleRadius, circlePaint);

        // The mark takes the middle half of the circle.
        Drawable drawable = ContextCompat.getDrawable(getContext(), getDrawable()).mutate();
        // mutate() keeps this colour filter off other drawables that share the resource's state.
        drawable.setColorFilter(getDrawableTintColor(), PorterDuff.Mode.SRC_IN);
        // For a radius of 80, half is 40, so the mark spans 80 by 80 pixels around the centre.
        int half = circleRadius / 2;
        drawable.setBounds(centerX - half, centerY - half, centerX + half, centerY + half);
        drawable.draw(canvas);
    }
}
