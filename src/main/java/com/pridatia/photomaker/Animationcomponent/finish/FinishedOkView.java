/*
 * Success variant of FinishedView: it supplies the checked mark drawable, tints it with the
 * inherited tint colour and draws the circle in the main colour, where the failure variant uses
 * the secondary colour.
 */
package com.pridatia.photomaker.Animationcomponent.finish;

import android.content.Context;

import com.pridatia.photomaker.R;

/**
 * View class that defines the success screen.
 *
 */
public class FinishedOkView extends FinishedView {

    public FinishedOkView(Context context, int mainColor, int secondaryColor, int tintColor, int circleRadius) {
        super(context, mainColor, secondaryColor, tintColor, circleRadius);
    }

    @Override
    protected int getDrawableTintColor() {
        return tintColor;
    }

    @Override
    protected int getCircleColor() {
        return mainColor;
    }

    @Override
    protected int getDrawable() {
        return R.drawable.ic_checked_mark;
    }
}
