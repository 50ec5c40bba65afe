/*
 * Robolectric tests of the DSLR filter screen. They reuse the photo editor test's static helpers
 * tap, tapRow, back and panelsOpenAndBackStepsOut, and they pass in the panels reached through the
 * static import of DSLRFiltersFragment. Before each test, open starts a content server and creates
 * the database, then opens a uniformly grey 120x80 picture through the LL_DSLR entry; stop shuts
 * the server after each test. Tests that need categories or images first seed rows straight into
 * the app database with exec. Static fields such as Counter, blend_List and the recycler views
 * hold the state the assertions read.
 */
package com.pridatia.photomaker.DSLR.fragments;

import static com.pridatia.photomaker.DSLR.fragments.DSLRFiltersFragment.*;
import static com.pridatia.photomaker.PhotoEditor.fragments.PhotoEditorFiltersFragmentTest.tap;
import static com.pridatia.photomaker.PhotoEditor.fragments.PhotoEditorFiltersFragmentTest.tapRow;
import static com.pridatia.photomaker.PhotoEditor.fragments.PhotoEditorFiltersFragmentTest.back;
import static com.pridatia.photomaker.PhotoEditor.fragments.PhotoEditorFiltersFragmentTest.panelsOpenAndBackStepsOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.pridatia.photomaker.BlendFilters.BlendScreenAdapter;
import com.pridatia.photomaker.DSLR.activities.DSLRFilterMainActivity;
import com.pridatia.photomaker.PhotoEditor.activities.PhotoEditorActivity;
import com.pridatia.photomaker.R;
import com.pridatia.photomaker.TestSupport;
import com.pridatia.photomaker.activities.FinalImageActivity;
import com.pridatia.photomaker.adapter.DatabaseAdapter;
import com.pridatia.photomaker.server.ContentServer;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TestSupport.LegacyDownloadRequest.class)
public class DSLRFiltersFragmentTest {
    /**
     * The screen under test, set in open and read by every test.
     */
    private DSLRFilterMainActivity activity;
    /**
     * Started in open and stopped in stop after every test.
     */
    private ContentServer server;

    /** Picks a grey (100) picture and opens the DSLR filters; the photo editor never ran. */
    @Before
    public void open() throws Exception {
        server = TestSupport.startServer();
        TestSupport.legacyMediaStore();
        // Set to null so that no photo editor activity is present while the DSLR screen opens.
        PhotoEditorActivity.activity = null;
        TestSupport.storagePath(StickersDownloadFragment.class);
        // The database must exist before exec inserts rows into its ABCs and Sticker tables.
        new DatabaseAdapter(TestSupport.app()).createDatabase();
        Bitmap picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        // Every pixel has red 100, the value the blend test reads before any filter is applied.
        picture.eraseColor(Color.rgb(100, 100, 100));
        activity = TestSupport.openEditor(R.id.LL_DSLR, TestSupport.photo(picture), DSLRFilterMainActivity.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void thePanelsOpenAndBackStepsOutAsTheDSLRBackCodeSays() {
        // One ABCs row gives the letters panel a category for the shared walk to tap on its way to
        // Counter 11.
        exec("INSERT INTO ABCs VALUES (?, ?)", "Bold", "A.png");
        panelsOpenAndBackStepsOut(activity);
    }

    @Test
    public void aBlendFromBlendScreenAdapterChangesThePictureAndIsSaved() throws Exception {
        GPUImageView shown = activity.findViewById(R.id.MainGPUImageView);
        // Before any filter, the pixel at (60, 40), the centre of the 120x80 picture, still reads
        // red 100.
        assertEquals(100, Color.red(shown.capture().getPixel(60, 40)));
        tap(activity, R.id.LL_Blend);
        // The adapter behind blend_List must be the shared BlendScreenAdapter class.
        assertTrue(((AdapterView<?>) blend_List).getAdapter() instanceof BlendScreenAdapter);
        ((AdapterView<?>) blend_List).performItemClick(null, 1, 1);
        int blended = Color.red(shown.capture().getPixel(60, 40));
        // Blend item 1 brightens the grey, so the red channel rises above 100.
        assertTrue(blended > 100);
        // Two taps on the top button lead to a started FinalImageActivity, as the next lines
        // assert.
        tap(activity, R.id.imgButtonImage);
        tap(activity, R.id.imgButtonImage);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalImageActivity.class.getName(), next.getComponent().getClassName());
        // The FinalURI extra is a file path that BitmapFactory decodes back to a bitmap.
        Bitmap saved = BitmapFactory.decodeFile(next.getStringExtra("FinalURI"));
        // The saved centre pixel must match the blended value on screen to within 3.
        assertEquals(blended, Color.red(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)), 3);
    }

    @Test
    public void aPackWithASpaceInItsNameDownloadsUnzipsAndListsItsImages() throws Exception {
        // The pack name holds a space; the file checks below expect it written as %20 in the
        // folder name.
        exec("INSERT INTO Sticker VALUES (?, ?)", "Funny Cats", "cat_grey.png");
        tap(activity, R.id.LL_Sticker);
        tapRow(Sticker_Category_recycler_view, 0);
        // Tapping a pack that is not on disk opens its download screen with Counter 9.
        assertEquals(9, Counter);
        // A second tap while the first download runs.
        StickersDownloadFragment.btnDownload.performClick();
        StickersDownloadFragment.btnDownload.performClick();
        // Both clicks together must leave exactly 2 completed downloads.
        assertEquals(2, TestSupport.completeDownloads());
        // The pack's images end up under Stickers/Funny%20Cats, and no folder for the pack is left
        // under Stickers/temp.
        assertTrue(TestSupport.appFolder("Stickers/Funny%20Cats/cat_orange.png").exists());
        assertFalse(TestSupport.appFolder("Stickers/temp/Funny%20Cats").exists());
        // Once the pack is on disk, the download button hides.
        assertEquals(View.GONE, StickersDownloadFragment.btnDownload.getVisibility());
        TestSupport.assertFirstDownloadRowShowsItsFile(activity);
        // Back from the download screen sets Counter to 7, hides DownloadFragment and shows
        // MainContainer again.
        back(activity, 7, DownloadFragment, MainContainer);
        tapRow(Sticker_Category_recycler_view, 0);
        // Tapping the same pack again, now on disk, lists its images with Counter 8 instead of 9;
        // the adapter holds 2 items.
        assertEquals(8, Counter);
        assertEquals(2, stickerAdapter.getItemCount());
        tapRow(Sticker_recycler_view, 0);
        View stickers = activity.findViewById(R.id.sticker_view);
        // Choosing the first sticker adds it, so a touch at the centre of the sticker layer is
        // consumed.
        assertTrue(stickers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stickers.getWidth() / 2, stickers.getHeight() / 2, 0)));
    }

    @Test
    public void aMissingLetterDownloadsFromThisScreenAndIsAdded() throws Exception {
        // Only B.png is listed and it is not on disk yet, so tapping its row starts exactly one
        // download.
        exec("INSERT INTO ABCs VALUES (?, ?)", "Bold", "B.png");
        tap(activity, R.id.LL_ABCs);
        tapRow(ABCsCategory, 0);
        tapRow(ABCs, 0);
        assertEquals(1, TestSupport.completeDownloads());
        assertTrue(TestSupport.appFolder("ABCs/Bold/B.png").exists());
        View stickers = activity.findViewById(R.id.sticker_view);
        MotionEvent middle = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stickers.getWidth() / 2, stickers.getHeight() / 2, 0);
        // The download alone adds nothing: a centre touch is consumed only after the letter's row
        // is tapped again, once the file exists.
        assertFalse(stickers.dispatchTouchEvent(middle));
        tapRow(ABCs, 0);
        assertTrue(stickers.dispatchTouchEvent(middle));
    }

    /**
     * Each call opens the database by name, runs one statement with bound values and closes it, so
     * every seed row is written before the screen queries the table.
     */
    private void exec(String sql, String... values) {
        SQLiteDatabase db = TestSupport.app().openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
        db.execSQL(sql, values);
        db.close();
    }
}
