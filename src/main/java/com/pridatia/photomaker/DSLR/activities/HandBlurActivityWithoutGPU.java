/*
 * Lets the user paint where a blur shows on the current photo. init puts CommonUtilities.bitmap in
 * imgOriginal and a fastblur copy in imgBlur, resets the shared brush and stroke state, and wires
 * the buttons. Mode buttons swap the brush bitmap held in CommonUtilities, set the frame's
 * Porter-Duff mode, and set the drawing view's maskDrawable as the frame's mask. Save layers the
 * frame's drawing cache over the blur's, stores the result back in CommonUtilities.bitmap and
 * opens HandBlurFilterActivity. Brush state lives in static fields shared with the drawing view,
 * so init must reset it before painting starts.
 */
package com.pridatia.photomaker.DSLR.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatia.photomaker.DSLR.fragments.SingleBrushDrawingViewHandBlur;
import com.pridatia.photomaker.MaskableFrameLayout.MaskableFrameLayout;
import com.pridatia.photomaker.R;
import com.pridatia.photomaker.Utils.AdManager;
import com.pridatia.photomaker.Utils.CommonUtilities;
import com.pridatia.photomaker.activities.MainActivity;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class HandBlurActivityWithoutGPU extends Activity implements View.OnClickListener {
    private static Context mContext;
    Bitmap OriginalBitmap;
    /**
     * True in the free hand-blur brush mode and false in the ripple, square and linear shape
     * modes. The seekbar resizes the brush only while this is false, and init sets it back to
     * true.
     */
    public static boolean drawingFlag = true;
    public static MaskableFrameLayout maskableFrameLayout;
    public static SingleBrushDrawingViewHandBlur drawingView;   //handles list of points for brush drawing
    LinearLayout LL_Save, LL_Brush, LL_Ripple, LL_Square, LL_Linear, LL_Undo;
    DiscreteSeekBar seekbar;
    ImageView imgBlur, imgBroder, imgOriginal;
    /**
     * Seekbar value that sizes the shape brushes at currentProgress * 10 pixels square, so the
     * default of 50 gives 500 x 500 until the bar is moved.
     */
    int currentProgress = 50;
    int Counter = 0;
    int bCounter = 0;
    TextView txtApplied;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Ad setup errors are caught so that a failing ad does not stop the screen from opening.
        try {
            AdManager.getInstance().createAd(HandBlurActivityWithoutGPU.this);
        } catch (Exception e) {
        }
        setContentView(R.layout.hand_blur);
        mContext = HandBlurActivityWithoutGPU.this;

        init();

    }

    private void init() {
        txtApplied = (TextView) findViewById(R.id.txtApplied);
        imgBlur = (ImageView) findViewById(R.id.imgBlur);
        // Drawing caches are enabled on the blur image and on the masked frame so that Save can
        // read both as bitmaps through getDrawingCache.
        imgBlur.setDrawingCacheEnabled(true);
        imgBlur.buildDrawingCache();

        LL_Undo = (LinearLayout) findViewById(R.id.LL_Undo);
        LL_Undo.setOnClickListener(this);

        imgOriginal = (ImageView) findViewById(R.id.imgOriginal);
        imgBroder = (ImageView) findViewById(R.id.imgBorder);
        seekbar = (DiscreteSeekBar) findViewById(R.id.seekbar);
        seekbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // In brush mode the bar is ignored, and the hand brush keeps its fixed 256 x 256
                // size.
                if (!drawingFlag) {
                    currentProgress = value;
                    Bitmap originalBrush = BitmapFactory.decodeResource(getResources(), CommonUtilities.currentBrush);
                    // A value of 30 gives a 300 x 300 brush. The bar starts at 1, as a value of 0
                    // would request a 0-pixel bitmap, which createScaledBitmap rejects.
                    CommonUtilities.mBitmapBrush = Bitmap.createScaledBitmap(originalBrush, value * 10, value * 10, false);
                    drawingView.initBrush();
                    drawingView.redrawView();
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        Bitmap originalBrush = BitmapFactory.decodeResource(getResources(), R.drawable.brush);
        // A new screen starts in brush mode on a new photo: the mode and strokes kept from an
        // earlier one are dropped.
        drawingFlag = true;
        // mBitmapBrush is assigned before initBrush is called, the same order that each mode case
        // follows.
        CommonUtilities.currentBrush = R.drawable.brush;
        SingleBrushDrawingViewHandBlur.mPositions.clear();
        SingleBrushDrawingViewHandBlur.arListUndoPositions.clear();
        CommonUtilities.mBitmapBrush = Bitmap.createScaledBitmap(originalBrush, 256, 256, false);
        SingleBrushDrawingViewHandBlur.initBrush();


        LL_Save = (LinearLayout) findViewById(R.id.LL_Save);
        LL_Save.setOnClickListener(this);


        // The photo to edit is read from CommonUtilities.bitmap. imgOriginal shows it unchanged
        // and imgBlur shows a blurred copy.
        OriginalBitmap = CommonUtilities.bitmap;
        imgOriginal.setImageBitmap(OriginalBitmap);
        imgBlur.setImageBitmap(CommonUtilities.fastblur(CommonUtilities.bitmap, 1, 10));
        maskableFrameLayout = (MaskableFrameLayout) findViewById(R.id.imgMaskableFrameLayout);
        maskableFrameLayout.setDrawingCacheEnabled(true);
        maskableFrameLayout.buildDrawingCache();


        // mPositions and arListUndoPositions are static, which is why they can be cleared above
        // before this view is looked up.
        drawingView = (SingleBrushDrawingViewHandBlur) findViewById(R.id.drawingView);


        LL_Square = (LinearLayout) findViewById(R.id.LL_Square);
        LL_Ripple = (LinearLayout) findViewById(R.id.LL_Ripple);
        LL_Brush = (LinearLayout) findViewById(R.id.LL_Brush);
        LL_Linear = (LinearLayout) findViewById(R.id.LL_Linear);

        LL_Square.setOnClickListener(this);
        LL_Brush.setOnClickListener(this);
        LL_Ripple.setOnClickListener(this);
        LL_Linear.setOnClickListener(this);

    }

    /**
     * Starts this screen with uri as the intent's data.
     */
    public static void startWithUri(Context context, Uri uri) {
        Intent intent = new Intent(context, HandBlurActivityWithoutGPU.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back closes the editor without writing to CommonUtilities.bitmap and returns to
        // MainActivity.
        finish();
        startActivity(new Intent(HandBlurActivityWithoutGPU.this, MainActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LL_Save:


                // merge draws the masked frame's cache over the blurred image's cache, and the
                // result replaces CommonUtilities.bitmap for HandBlurFilterActivity to read.
                CommonUtilities.bitmap = Bitmap.createBitmap(HandBlurActivityWithoutGPU.merge(maskableFrameLayout.getDrawingCache(), imgBlur.getDrawingCache()));

                finish();
                startActivity(new Intent(HandBlurActivityWithoutGPU.this, HandBlurFilterActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

                break;

            case R.id.LL_Undo:
                try {
                    // Each undo entry is the index of the last point of a stroke. Undo drops
                    // points from the end of mPositions down to, but not including, the index
                    // stored in the second-to-last entry, then removes the last entry. For
                    // example, with 10 positions and an undo list of [0, 4, 9], indices 9 to 5 are
                    // removed, leaving 5 positions and a list of [0, 4]. With a single entry,
                    // every position is cleared. Removing from the top down keeps the lower
                    // indices valid.
                    if (!drawingView.mPositions.isEmpty()) {
                        if (!drawingView.arListUndoPositions.isEmpty()) {
                            if (drawingView.arListUndoPositions.size() > 1) {
                                for (int i = drawingView.mPositions.size() - 1; i > drawingView.arListUndoPositions.get(drawingView.arListUndoPositions.size() - 2); i--) {
                                    drawingView.mPositions.remove(i);

                                }
                                // The UNDO label is shown only when an earlier stroke remains
                                // after trimming.
                                txtApplied.setText("UNDO");
                                txtApplied.setTextColor(Color.parseColor("#ffffff"));
                                SingleflyIn(txtApplied);
                            } else {
                                drawingView.mPositions.clear();
                            }
                            drawingView.arListUndoPositions.remove(drawingView.arListUndoPositions.size() - 1);
                            drawingView.redrawView();

                        }
                    }
                } catch (Exception e) {

                }
                break;

            case R.id.LL_Brush:
                // Hand blur mode uses a fixed 256 x 256 brush and mode 6 from getModeFromInteger,
                // and it sets drawingFlag to true so the seekbar stops resizing the brush.
                txtApplied.setText("HAND BLUR MODE");
                txtApplied.setTextColor(Color.parseColor("#ffffff"));
                SingleflyIn(txtApplied);
                drawingFlag = true;
                CommonUtilities.currentBrush = R.drawable.brush;
                Bitmap originalBrush = BitmapFactory.decodeResource(getResources(), CommonUtilities.currentBrush);

                CommonUtilities.mBitmapBrush = Bitmap.createScaledBitmap(originalBrush, 256, 256, false);
                drawingView.initBrush();

                maskableFrameLayout.mPorterDuffXferMode = maskableFrameLayout.getModeFromInteger(6);
                maskableFrameLayout.setMask(SingleBrushDrawingViewHandBlur.maskDrawable);
                drawingView.redrawView();
                bCounter = 1;
                break;

            case R.id.LL_Ripple:
                txtApplied.setText("RIPPLE MODE");
                txtApplied.setTextColor(Color.parseColor("#ffffff"));
                SingleflyIn(txtApplied);
                // Shape modes keep only the newest position. With 12 points, for example, the last
                // one is saved, the list is cleared and that point is put back, leaving one. A
                // list of 0 or 1 points is left as is.
                if (drawingView.mPositions.size() > 1) {
                    SingleBrushDrawingViewHandBlur.Vector2 v1 = drawingView.mPositions.get(drawingView.mPositions.size() - 1);
                    drawingView.mPositions.clear();
                    drawingView.mPositions.add(v1);
                }
                drawingFlag = false;
                // The shape brush is sized from currentProgress and the frame switches to mode 5.
                // The square and linear cases below repeat these steps with their own drawables.
                CommonUtilities.currentBrush = R.drawable.shape80;
                Bitmap originalBrushRipple = BitmapFactory.decodeResource(getResources(), CommonUtilities.currentBrush);

                CommonUtilities.mBitmapBrush = Bitmap.createScaledBitmap(originalBrushRipple, currentProgress * 10, currentProgress * 10, false);

                drawingView.initBrush();

                maskableFrameLayout.mPorterDuffXferMode = maskableFrameLayout.getModeFromInteger(5);
                maskableFrameLayout.setMask(SingleBrushDrawingViewHandBlur.maskDrawable);

                drawingView.redrawView();
                Counter = 1;
                break;


            case R.id.LL_Square:
                txtApplied.setText("SQUARE MODE");
                txtApplied.setTextColor(Color.parseColor("#ffffff"));
                SingleflyIn(txtApplied);
                if (drawingView.mPositions.size() > 1) {
                    SingleBrushDrawingViewHandBlur.Vector2 v3 = drawingView.mPositions.get(drawingView.mPositions.size() - 1);
                    drawingView.mPositions.clear();
                    drawingView.mPositions.add(v3);
                }
                drawingFlag = false;
                CommonUtilities.currentBrush = R.drawable.squarebrush;
                Bitmap originalBrushSquare = BitmapFactory.decodeResource(getResources(), CommonUtilities.currentBrush);

                CommonUtilities.mBitmapBrush = Bitmap.createScaledBitmap(originalBrushSquare, currentProgress * 10, currentProgress * 10, false);
                drawingView.initBrush();

                maskableFrameLayout.mPorterDuffXferMode = maskableFrameLayout.getModeFromInteger(5);
                maskableFrameLayout.setMask(SingleBrushDrawingViewHandBlur.maskDrawable);

                drawingView.redrawView();
                Counter = 1;
                break;


            case R.id.LL_Linear:
                txtApplied.setText("LINEAR MODE");
                txtApplied.setTextColor(Color.parseColor("#ffffff"));
                SingleflyIn(txtApplied);
                if (drawingView.mPositions.size() > 1) {
                    SingleBrushDrawingViewHandBlur.Vector2 v2 = drawingView.mPositions.get(drawingView.mPositions.size() - 1);
                    drawingView.mPositions.clear();
                    drawingView.mPositions.add(v2);
                }
                drawingFlag = false;
                CommonUtilities.currentBrush = R.drawable.linearbrush;
                Bitmap originalBrushLinear
                        = BitmapFactory.decodeResource(getResources(), CommonUtilities.currentBrush);

                CommonUtilities.mBitmapBrush = Bitmap.createScaledBitmap(originalBrushLinear, currentProgress * 10, currentProgress * 10, false);
                drawingView.initBrush();
                maskableFrameLayout.mPorterDuffXferMode = maskableFrameLayout.getModeFromInteger(5);
                maskableFrameLayout.setMask(SingleBrushDrawingViewHandBlur.maskDrawable);
                drawingView.redrawView();
                Counter = 2;
                break;
        }


    }

    /**
     * Shows view with the zoo_out animation and, 500 ms after that animation ends, hands it to
     * SingleflyOut, so each status label appears briefly and then leaves.
     */
    private void SingleflyIn(final View view) {

        view.setVisibility(View.VISIBLE);

        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoo_out);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation2) {
                animation.setAnimationListener(null);
                view.clearAnimation();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SingleflyOut(view);
                    }
                }, 500);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void SingleflyOut(final View view) {
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.right_out);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation2) {
                animation.setAnimationListener(null);
                view.clearAnimation();
                // Set to GONE once right_out finishes, so the label takes no space until
                // SingleflyIn shows it again.
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of bmp2, with bmp2 drawn first and bmp1 drawn on top
     * from the top-left corner. Any part of bmp1 beyond bmp2's width or height is cut off. For
     * example, merging a 1000 x 800 bmp1 onto a 900 x 800 bmp2 gives a 900 x 800 result without
     * bmp1's rightmost 100 columns.
     */
    public static Bitmap merge(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(
                bmp2.getWidth(), bmp2.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp2, new Matrix(), null);
        canvas.drawBitmap(bmp1, 0, 0, null);
        Log.i("TAG", "Image Created");
        return bmOverlay;
    }
}
