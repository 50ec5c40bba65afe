/*
 * Drives MainActivity through the host's shadows. Launching it must queue DownloadService. Each
 * editor button must send an ACTION_PICK request for a result, and a returned photo must start the
 * matching editor. The tests also check the decoded photo sizes that the activity keeps in
 * CommonUtilities' static fields. A cancelled pick must start nothing. Each test builds its own
 * activity and answers the picker with a file from TestSupport.photo.
 */
package com.pridatia.photomaker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.pridatia.photomaker.DSLR.activities.DSLRFilterMainActivity;
import com.pridatia.photomaker.DSLR.activities.HandBlurActivityWithoutGPU;
import com.pridatia.photomaker.InstaSquare.activities.FragmentParentActivity;
import com.pridatia.photomaker.PhotoEditor.activities.PhotoEditorActivity;
import com.pridatia.photomaker.R;
import com.pridatia.photomaker.TestSupport;
import com.pridatia.photomaker.Utils.CommonUtilities;
import com.pridatia.photomaker.services.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsTheSyncAndEachEditorChoiceOpensItsEditorWithThePickedPhoto() throws Exception {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // buttons and editors are parallel arrays: the button at index i must open the editor at
        // index i.
        int[] buttons = {R.id.LL_HandBlur, R.id.LL_Square, R.id.LL_PhotoEditor, R.id.LL_DSLR};
        Class<?>[] editors = {HandBlurActivityWithoutGPU.class, FragmentParentActivity.class, PhotoEditorActivity.class,
                DSLRFilterMainActivity.class};

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getNextStartedService takes the intent off the shadow's queue. The service itself is
        // never run in this test.
        assertEquals(DownloadService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        for (int i = 0; i < buttons.length; i++) {
            View button = main.findViewById(buttons[i]);
            assertEquals(View.VISIBLE, button.getVisibility());
            button.performClick();
            Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // Each pass writes a new photo file, so every editor receives its own Uri.
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(TestSupport.photo(picture)));
            assertEquals(editors[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The static fields still hold the last photo picked in the loop. bitmap keeps the full
        // 200-pixel width, and BlurBitmap is expected to be 20 pixels wide.
        assertEquals(200, CommonUtilities.bitmap.getWidth());
        assertEquals(20, CommonUtilities.BlurBitmap.getWidth());
    }

    @Test
    public void aLargePhotoIsDecodedAtAReducedSize() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.LL_PhotoEditor).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(TestSupport.photo(Bitmap.createBitmap(4400, 2200, Bitmap.Config.ARGB_8888))));
        assertEquals(2200, CommonUtilities.bitmap.getWidth());
        assertEquals(1100, CommonUtilities.bitmap.getHeight());
    }

    @Test
    public void aCancelledPickOpensNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.LL_Square).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // Clears anything started earlier, so the null check below only sees what the cancelled
        // result starts.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        // Even with no photo picked, launching is enough to set the static MainActivity.activity
        // and to create Shayari.db.
        assertNotNull(MainActivity.activity);
        assertTrue(main.getDatabasePath("Shayari.db").exists());
    }
}
