/*
 * Drives the hand-blur editor end to end under Robolectric on a 480 x 800 dp screen. The photo has
 * 10 px black and white stripes, so each pixel reads as either sharp, meaning its own stripe
 * colour, or blurred, meaning a mid grey. Strokes go straight to the static drawing view, the
 * picture area is rendered, and Save's result in CommonUtilities.bitmap is checked. The first test
 * then follows the picture through the filter screen's JPEG save, the media-store entry and the
 * final viewer, and back to the home screen.
 */
package com.pridatia.photomaker.DSLR.activities;

import static com.pridatia.photomaker.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pridatia.photomaker.DSLR.fragments.SingleBrushDrawingViewHandBlur;
import com.pridatia.photomaker.R;
import com.pridatia.photomaker.TestSupport;
import com.pridatia.photomaker.Utils.CommonUtilities;
import com.pridatia.photomaker.activities.FinalImageActivity;
import com.pridatia.photomaker.activities.MainActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class HandBlurActivityWithoutGPUTest {
    /** The middle row of the picture area, where the 480 x 480 photo's middle row shows. */
    private int middle;

    @Before
    public void reset() {
        // The stroke and undo lists and the drawing flag are static, so they would carry over
        // between tests if they were not cleared here.
        SingleBrushDrawingViewHandBlur.mPositions.clear();
        SingleBrushDrawingViewHandBlur.arListUndoPositions.clear();
        HandBlurActivityWithoutGPU.drawingFlag = true;
        // As in a new process, where the drawing view starts before any brush is made.
        CommonUtilities.mBitmapBrush = null;
    }

    @Test
    public void aStrokeBlursWhereDrawnThenTheOverlaidPictureIsSavedAsJpegAndShown() throws Exception {
        HandBlurActivityWithoutGPU editor = open();
        stroke(middle, 40, 60, 80, 100, 120, 140, 160, 180, 200, 220, 240, 260, 280, 300, 320, 340, 360, 380, 400, 420, 440);
        draw();
        editor.findViewById(R.id.LL_Save).performClick();
        // Save leaves the composed picture in CommonUtilities.bitmap, the same static that the
        // filter test sets as the filter screen's input.
        Bitmap picture = CommonUtilities.bitmap;
        // The 256 px brush wipes rows middle - 128 to middle + 128.
        assertShows(picture, false, 240, middle, 100, middle - 100, 380, middle + 110);
        // Points 150 px off the middle lie beyond the brush's 128 px reach, so the photo is still
        // sharp there.
        assertShows(picture, true, 240, middle - 150, 215, middle + 150);

        List<ContentValues> media = TestSupport.legacyMediaStore();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(HandBlurFilterActivity.class.getName(), next.getComponent().getClassName());
        HandBlurFilterActivity filter = Robolectric.buildActivity(HandBlurFilterActivity.class, next).setup().get();
        idle(500);
        filter.findViewById(R.id.LL_Save).performClick();
        Intent shown = shadowOf(filter).getNextStartedActivity();
        String path = shown.getStringExtra("FinalURI");
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeFile(path, options);
        // decodeFile fills outMimeType from the file's contents, which shows the save wrote JPEG
        // data whatever the file is named.
        assertEquals("image/jpeg", options.outMimeType);
        // Comparing the sizes as "WxH" strings puts both numbers into a single failure message.
        assertEquals(picture.getWidth() + "x" + picture.getHeight(), saved.getWidth() + "x" + saved.getHeight());
        // The first media-store row's _data column must equal the saved path, so the file was
        // registered in the gallery.
        assertEquals(path, media.get(0).getAsString("_data"));

        FinalImageActivity last = Robolectric.buildActivity(FinalImageActivity.class, shown).setup().get();
        ImageView image = last.findViewById(R.id.imgFinal);
        assertTrue(saved.sameAs(((BitmapDrawable) image.getDrawable()).getBitmap()));
        last.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(last).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void squareModeKeepsThePhotoOnlyInASquareOfTheSeekBarsSizeAtTheTouch() throws Exception {
        HandBlurActivityWithoutGPU editor = open();
        editor.findViewById(R.id.LL_Square).performClick();
        // The bar stops at 1: a 0-pixel brush cannot be made.
        editor.seekbar.setProgress(0);
        // The assertions below expect a 200 px square from progress 20.
        editor.seekbar.setProgress(20);
        // A single x gives a stroke of just DOWN and UP at the same point, with no MOVE.
        stroke(middle, 240);
        draw();
        editor.findViewById(R.id.LL_Save).performClick();
        // A 200 px square around (240, middle).
        assertShows(CommonUtilities.bitmap, true, 240, middle, 145, middle - 95, 335, middle + 95);
        // These points are 110 and 115 px from the centre, outside the square's 100 px half-width,
        // so the blur shows there.
        assertShows(CommonUtilities.bitmap, false, 240, middle - 110, 240, middle + 110, 125, middle, 355, middle);
    }

    @Test
    public void undoTakesBackTheLastStrokeAndNothingOnceNothingIsDrawn() throws Exception {
        HandBlurActivityWithoutGPU editor = open();
        View undo = editor.findViewById(R.id.LL_Undo);
        // The two strokes are 260 px apart, so their 128 px reaches leave a gap and do not
        // overlap.
        stroke(middle - 130, 100, 380);
        stroke(middle + 130, 100, 240, 380);
        // One undo removes only the later stroke, so the upper row still shows blur and the lower
        // row is sharp again.
        undo.performClick();
        Bitmap shown = draw();
        assertShows(shown, false, 100, middle - 130, 380, middle - 130);
        assertShows(shown, true, 100, middle + 130, 240, middle + 130, 390, middle + 130);

        // The second undo removes the first stroke and the third finds nothing left, so the saved
        // picture must be sharp at every point checked.
        undo.performClick();
        undo.performClick();
        draw();
        editor.findViewById(R.id.LL_Save).performClick();
        assertShows(CommonUtilities.bitmap, true, 100, middle - 130, 380, middle - 130, 250, middle + 130);
    }

    /** Opens the hand blur from MainActivity with a photo of 10 px black and white stripes. */
    private HandBlurActivityWithoutGPU open() throws Exception {
        Bitmap photo = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.BLACK);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        // Each 20 px step paints a 10 px white stripe, so white lies where x % 20 < 10, as
        // assertShows expects.
        for (int x = 0; x < 480; x += 20) {
            canvas.drawRect(x, 0, x + 10, 480, white);
        }
        HandBlurActivityWithoutGPU editor = TestSupport.openEditor(R.id.LL_HandBlur, TestSupport.photo(photo),
                HandBlurActivityWithoutGPU.class);
        // middle comes from the laid-out drawing view, so the rows used below follow the size the
        // screen qualifiers give it.
        middle = HandBlurActivityWithoutGPU.drawingView.getHeight() / 2;
        return editor;
    }

    /** A finger stroke on the drawing view along row y through xs. */
    private static void stroke(int y, int... xs) {
        // Runs one step past the last x: step 0 is DOWN, the steps up to xs.length - 1 are MOVE,
        // and the extra step is UP at the last x.
        for (int i = 0; i <= xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < xs.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            HandBlurActivityWithoutGPU.drawingView.dispatchTouchEvent(
                    MotionEvent.obtain(0, 0, action, xs[Math.min(i, xs.length - 1)], y, 0));
        }
        idle(100);
    }

    /**
     * Draws the picture area twice, as two frames on the screen (the drawing view hands the mask over
     * as it draws), and returns the second.
     */
    private static Bitmap draw() {
        View area = (View) HandBlurActivityWithoutGPU.drawingView.getParent();
        Bitmap shot = null;
        for (int i = 0; i < 2; i++) {
            // A fresh bitmap is made on each pass, so the returned one holds only the second
            // frame.
            shot = Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888);
            area.draw(new Canvas(shot));
        }
        return shot;
    }

    /**
     * Asserts each (x, y) shows the photo's own stripe there (white where x % 20 < 10) or, if not
     * sharp, their blur (radius 10 over 10 + 10 px stripes averages 10 or 11 white pixels of 21).
     */
    private static void assertShows(Bitmap picture, boolean sharp, int... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            int red = Color.red(picture.getPixel(xy[i], xy[i + 1]));
            // A red that is neither the stripe's own 0 or 255 nor one of the two blur values is
            // reported as "other" with its number, so a failure shows what was found.
            String seen = red == (xy[i] % 20 < 10 ? 255 : 0) ? "sharp" : red == 121 || red == 133 ? "blurred" : "other " + red;
            assertEquals("at " + xy[i] + "," + xy[i + 1], sharp ? "sharp" : "blurred", seen);
        }
    }
}
