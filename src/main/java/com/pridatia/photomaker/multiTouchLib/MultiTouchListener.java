/*
 * Moves and transforms the touched view directly. With one pointer it drags the view by raw screen
 * deltas. When a second pointer lands, the gesture switches to pinch mode, which scales and
 * rotates the view relative to the values captured at that moment. The pinching flag, the start
 * values and the last raw position persist across calls. Pinch mode lasts until the final pointer
 * lifts, so lifting just one finger does not bring back dragging.
 */
package com.pridatia.photomaker.multiTouchLib;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger, and scales and rotates it with two.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private float lastX, lastY;
    private float startDistance, startAngle, startScale, startRotation;
    private boolean pinching;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because the view itself moves; view-local coordinates
                // would shift under the finger as the translation changes.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pinching = true;
                startDistance = distance(event);
                startAngle = angle(event);
                startScale = view.getScaleX();
                startRotation = view.getRotation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() > 1) {
                    // Skips scaling when both pointers started at the same spot, which avoids
                    // dividing by zero; rotation is still applied.
                    if (startDistance > 0) {
                        // Example: fingers 100 px apart at the start and 150 px apart now, with
                        // startScale 1, give a scale of 1.5.
                        float scale = startScale * distance(event) / startDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    view.setRotation(startRotation + angle(event) - startAngle);
                } else if (!pinching) {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pinching = false;
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
