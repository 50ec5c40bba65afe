/*
 * Robolectric test of the square editor's filter step. A grey 120x80 picture is opened through
 * LL_Square, and LL_Done moves on to the filters, where the curves, blend and blur panels are
 * applied in turn before saving. The applies helper checks that the top button returns to the main
 * menu with Counter 0. The shownMiddle helper reads the red channel at the centre of the GPU
 * view's render, and the test compares that value between steps.
 */
package com.pridatia.photomaker.InstaSquare.fragments;

import static com.pridatia.photomaker.InstaSquare.fragments.SquareFiltersFragment.*;
import static com.pridatia.photomaker.PhotoEditor.fragments.PhotoEditorFiltersFragmentTest.tap;
import static com.pridatia.photomaker.PhotoEditor.fragments.PhotoEditorFiltersFragmentTest.opens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.pridatia.photomaker.InstaSquare.activities.FragmentParentActivity;
import com.pridatia.photomaker.InstaSquare.adapter.SquareBlendScreenAdapter;
import com.pridatia.photomaker.R;
import com.pridatia.photomaker.TestSupport;
import com.pridatia.photomaker.activities.FinalImageActivity;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareFiltersFragmentTest {
    private FragmentParentActivity activity;

    /** The top button applies the open panel: back to the main menu, out shows again. */
    private void applies(View in, View out) {
        tap(activity, R.id.imgButtonImage);
        assertEquals(0, Counter);
        assertEquals(View.GONE, in.getVisibility());
        assertEquals(View.VISIBLE, out.getVisibility());
    }

    private int shownMiddle() throws Exception {
        // The centre is sampled from the capture's own size, because the square render no longer
        // has the 120x80 size of the photo.
        Bitmap shown = ((GPUImageView) activity.findViewById(R.id.MainGPUImageView)).capture();
        return Color.red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void theSquarePictureTakesACurveABlendAndABlurAndIsSaved() throws Exception {
        TestSupport.legacyMediaStore();
        Bitmap picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(100, 100, 100));
        activity = TestSupport.openEditor(R.id.LL_Square, TestSupport.photo(picture), FragmentParentActivity.class);
        // On the square screen, LL_Done is the Next step: it builds the square picture and opens
        // the filters.
        tap(activity, R.id.LL_Done);
        // The square picture SquareMainFragment made, not the photo.
        Bitmap start = ((GPUImageView) activity.findViewById(R.id.MainGPUImageView)).capture();
        assertEquals(start.getWidth(), start.getHeight());
        int square = shownMiddle();

        // Here curves, blend and blur open with Counter 1, 2 and 3. Blur swaps with LL_MainMenu
        // rather than MainMenu.
        opens(activity, R.id.LL_Curves, 1, curveList, MainMenu);
        ((AdapterView<?>) curveList).performItemClick(null, 2, 2);
        int dark = shownMiddle();
        assertTrue(dark < square);
        applies(curveList, MainMenu);
        opens(activity, R.id.LL_Blend, 2, blend_List, MainMenu);
        assertTrue(((AdapterView<?>) blend_List).getAdapter() instanceof SquareBlendScreenAdapter);
        ((AdapterView<?>) blend_List).performItemClick(null, 1, 1);
        // The blend then brightens the centre above the darkened value.
        assertTrue(shownMiddle() > dark);
        applies(blend_List, MainMenu);
        opens(activity, R.id.LL_Blur, 3, fragment_Blur, LL_MainMenu);
        applies(fragment_Blur, LL_MainMenu);

        // With every panel applied, one more tap on the top button saves and starts
        // FinalImageActivity.
        tap(activity, R.id.imgButtonImage);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalImageActivity.class.getName(), next.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(next.getStringExtra("FinalURI"));
        // The saved centre must match the centre still on screen to within 3.
        assertEquals(shownMiddle(), Color.red(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)), 3);
    }
}
