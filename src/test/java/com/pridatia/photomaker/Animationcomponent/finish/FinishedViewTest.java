/*
 * Renders the finished-state views into 100 x 100 bitmaps with native Robolectric graphics and
 * checks sample pixels. Near the top, the ok view shows its first colour and the failure view its
 * second colour. Both views show the third colour at the centre, and the ok view's corner stays
 * transparent.
 */
package com.pridatia.photomaker.Animationcomponent.finish;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.pridatia.photomaker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinishedViewTest {

    private static Bitmap draw(View view) {
        // Measuring and laying out with EXACTLY specs must come before draw; otherwise the
        // detached view has zero size and paints nothing.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void okDrawsTheMainColourAndFailureTheSecondaryWithTheTintedMarkInside() {
        Bitmap ok = draw(new FinishedOkView(TestSupport.app(), Color.GREEN, Color.RED, Color.BLUE, 40));
        Bitmap failure = draw(new FinishedFailureView(TestSupport.app(), Color.GREEN, Color.RED, Color.BLUE, 40));

        assertEquals(Color.GREEN, ok.getPixel(50, 15));
        assertEquals(Color.RED, failure.getPixel(50, 15));
        assertEquals(Color.BLUE, ok.getPixel(50, 50));
        assertEquals(Color.BLUE, failure.getPixel(50, 50));
        assertEquals(Color.TRANSPARENT, ok.getPixel(2, 2));
    }
}
