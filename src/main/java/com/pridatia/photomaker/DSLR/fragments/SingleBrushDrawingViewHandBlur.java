/*
 * A touch-driven View that stamps a brush bitmap at each recorded finger position and hands the
 * result to HandBlurActivityWithoutGPU as the mask of its maskableFrameLayout. Touch events add
 * brush positions, offset by half the brush size so each stamp is centred on the finger, and then
 * invalidate the view. Each onDraw paints every stored stamp into a new bitmap of the canvas size
 * and installs it as the mask. The position list, undo indices, brush size and context are static,
 * so all instances share them. Each constructor stores the context before initBrush runs, because
 * initBrush needs it to decode the brush resource.
 */
package com.pridatia.photomaker.DSLR.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.pridatia.photomaker.DSLR.activities.HandBlurActivityWithoutGPU;
import com.pridatia.photomaker.R;
import com.pridatia.photomaker.Utils.CommonUtilities;

import java.util.ArrayList;
import java.util.List;

public class SingleBrushDrawingViewHandBlur extends View
{
    public static Bitmap b;
    public static Drawable maskDrawable;
    public static List<Vector2> mPositions = new ArrayList<Vector2>(100);
    public static Vector2 mBitmapBrushDimensions;
    public static ArrayList<Integer> arListUndoPositions = new ArrayList<Integer>();
    private static Context context;
    Canvas singleUseCanvas = new Canvas();

    public SingleBrushDrawingViewHandBlur(Context context)
    {
        super(context);
        setDrawingCacheEnabled(true);
        buildDrawingCache();
        SingleBrushDrawingViewHandBlur.context = context;
        initBrush();
    }

    public SingleBrushDrawingViewHandBlur(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        SingleBrushDrawingViewHandBlur.context = context;
        setDrawingCacheEnabled(true);
        buildDrawingCache();
        initBrush();
    }

    public void redrawView()
    {
        invalidate();
    }

    public static final void initBrush()
    {
        // The brush is decoded and scaled to 400x400 only when CommonUtilities does not hold one
        // yet, so later instances reuse the same bitmap.
        if(CommonUtilities.mBitmapBrush==null)
        {
            CommonUtilities.mBitmapBrush = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.brush),400,400,false);
        }
        // With the 400x400 brush this is (400, 400), so touch positions are shifted by 200 on each
        // axis.
        mBitmapBrushDimensions = new Vector2(CommonUtilities.mBitmapBrush.getWidth(), CommonUtilities.mBitmapBrush.getHeight());
    }
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN :
            {
                final float x = event.getX();
                final float y = event.getY();
                try
                {
                    if (HandBlurActivityWithoutGPU.drawingFlag)
                    {
                        // Drawing mode accumulates stamps: a touch at (500, 300) stores (300,
                        // 100), and the 400px stamp drawn there is centred on (500, 300).
                        mPositions.add(new Vector2(x - (mBitmapBrushDimensions.x / 2), y - (mBitmapBrushDimensions.y / 2)));
                    }
                    else
                    {
                        // Outside drawing mode the list is cut to this one point, so the mask
                        // shows only the stamp under the finger.
                        mPositions.clear();
                        mPositions.add(new Vector2(x - (mBitmapBrushDimensions.x / 2), y - (mBitmapBrushDimensions.y / 2)));
                    }

                    invalidate();
                }
                catch (Exception e)
                {
                }
                Log.e("Action", "down");

                break;
            }
            case MotionEvent.ACTION_MOVE :
            {
                Log.e("Action", "Move");
                final float x = event.getX();
                final float y = event.getY();
                try
                {
                    if (HandBlurActivityWithoutGPU.drawingFlag)
                    {
                        mPositions.add(new Vector2(x - (mBitmapBrushDimensions.x / 2), y - (mBitmapBrushDimensions.y / 2)));
                    }
                    else
                    {
                        mPositions.clear();
                        mPositions.add(new Vector2(x - (mBitmapBrushDimensions.x / 2), y - (mBitmapBrushDimensions.y / 2)));
                    }

                    invalidate();
                }
                catch (Exception e)
                {
                }
                break;
            }
            case MotionEvent.ACTION_UP :
            {
                Log.e("Action", "up");
                // Marks the end of the finished stroke as the index of its last stamp. For
                // example, if 12 positions exist, 11 is recorded.
                arListUndoPositions.add(mPositions.size()-1);
                break;
            }
        }

        return true;
    }
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        try
        {
            Canvas c = new Canvas();
            // The mask is rebuilt from scratch on every draw, so drawing cost grows with the
            // number of stored stamps.
            b = Bitmap.createBitmap(canvas.getWidth(),canvas.getHeight(),Bitmap.Config.ARGB_8888);
            c.setBitmap(b);

            // Draw points
            for (final Vector2 v : mPositions)
            {
                c.drawBitmap(CommonUtilities.mBitmapBrush, v.x,v.y, null);
            }

            maskDrawable = new BitmapDrawable(getResources(), b);
            HandBlurActivityWithoutGPU.maskableFrameLayout.setMask(maskDrawable);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * An immutable x/y pair holding the top-left corner where a brush stamp is drawn.
     */
    public static final class Vector2
    {
        public final float x;
        public final float y;
        public Vector2(final float x, final float y)
        {
            this.x = x;
            this.y = y;
        }
    }

}
