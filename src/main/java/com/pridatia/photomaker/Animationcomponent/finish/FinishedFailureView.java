/*
 * Failure variant of FinishedView: it supplies the failure mark drawable, tints it with the
 * inherited tint colour and draws the circle in the secondary colour, while the constructor hands
 * all five arguments to the superclass unchanged.
 */
package com.pridatia.photomaker.Animationcomponent.finish;

import android.content.Context;

import com.pridatia.photomaker.R;

/**
 * View class that defines the failure screen.
 *
 */
public class FinishedFailureView extends FinishedView {

    public FinishedFailureView(Context context, int mainColor, int secondaryColor, int tintColor, int circleRadius) {
        super(context, mainColor, secondaryColor, tintColor, circleRadius);
    }

    @Override
    protected int getDrawableTintColor() {
        return tintColor;
    }

    @Override
    protected int getCircleColor() {
        return secondaryColor;
    }

    @Override
    protected int getDrawable() {
        return R.drawable.ic_failure_mark;
    }
}
