/*
 * Checks the filter screen, which lays a colour layer over CommonUtilities.bitmap with a screen
 * blend. A uniform grey input makes every blended pixel computable by hand. The first test
 * verifies the default overlay and the one at list position 2. It also checks that tapping the
 * seek bar near its middle applies a matching opacity, and that position 0 gives back the input
 * unchanged. The second test blocks the gallery folder with a plain file and expects an error
 * toast and no next screen.
 */
package com.pridatia.photomaker.DSLR.activities;

import static com.pridatia.photomaker.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.pridatia.photomaker.R;
import com.pridatia.photomaker.TestSupport;
import com.pridatia.photomaker.Utils.CommonUtilities;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandBlurFilterActivityTest {

    @Test
    public void overlaysScreenOverThePictureAtTheReleasedOpacityAndNoneGivesItBack() {
        Bitmap input = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        // Grey 100 in every channel makes the screen formula give one known value per channel.
        input.eraseColor(Color.rgb(100, 100, 100));
        CommonUtilities.bitmap = input;
        HandBlurFilterActivity filter = Robolectric.buildActivity(HandBlurFilterActivity.class).setup().get();
        idle(500);
        // Screen: d + s - d * s / 255. c1 is #991f1f: 100 + 153 - 60 = 193, 100 + 31 - 12 = 119.
        assertEquals(0xffc17777, captured(filter).getPixel(50, 40));

        RecyclerView overlays = filter.findViewById(R.id.horizontal_recycler_view);
        overlays.findViewHolderForAdapterPosition(2).itemView.performClick();
        // c2 is #994a1f.
        assertEquals(0xffc19177, captured(filter).getPixel(50, 40));

        // A DOWN then UP at half the bar's width moves the progress near the middle, and the new
        // blend appears later, so the test waits for the pixel to change.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            filter.seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, filter.seekBar.getWidth() / 2f, 5, 0));
        }
        TestSupport.waitFor(() -> captured(filter).getPixel(50, 40) != 0xffc19177);
        // At opacity a the overlay's red is 153 * a / 255 (premultiplied): 100 + that * 155 / 255.
        int opacity = filter.seekBar.getProgress();
        // The tap lands only near the midpoint, so a wide range is accepted instead of an exact
        // value.
        assertTrue(opacity > 50 && opacity < 200);
        // Example at opacity 128: 100 + 153 * 155 * 128 / 65025 ≈ 146.7, where 65025 is 255 * 255.
        // The 1.5 tolerance absorbs rounding.
        assertEquals(100 + 153 * 155 * opacity / 65025.0, Color.red(captured(filter).getPixel(50, 40)), 1.5);

        overlays.findViewHolderForAdapterPosition(0).itemView.performClick();
        // sameAs compares pixels, so the item at position 0 must return exactly the input.
        assertTrue(input.sameAs(captured(filter)));
    }

    @Test
    public void aSaveThatCannotWriteTheFileSaysSoAndStays() throws Exception {
        CommonUtilities.bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        HandBlurFilterActivity filter = Robolectric.buildActivity(HandBlurFilterActivity.class).setup().get();
        idle(500);
        // A file where the gallery folder should be.
        File gallery = new File(Environment.getExternalStorageDirectory(), "DSLR/Gallery");
        gallery.getParentFile().mkdirs();
        // createNewFile makes DSLR/Gallery a regular file, so the save cannot create a directory
        // at that path.
        gallery.createNewFile();
        filter.findViewById(R.id.LL_Save).performClick();
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(filter).getNextStartedActivity());
    }

    /**
     * Turns the checked InterruptedException into an AssertionError, so captured can be called
     * inside the waitFor lambda without a throws clause.
     */
    private static Bitmap captured(HandBlurFilterActivity filter) {
        try {
            return filter.MainGpuImageView.capture();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
