package com.pridatia.photomaker.DSLR.fragments;

import static com.pridatia.photomaker.DSLR.fragments.DSLRFiltersFragment.*;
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
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.pridatia.photomaker.BlendFilters.BlendScreenAdapter;
import com.pridatia.photomaker.DSLR.activities.DSLRFilterMainActivity;
import com.pridatia.photomaker.PhotoEditor.activities.PhotoEditorActivity;
import com.pridatia.photomaker.R;
import com.pridatia.photomaker.TestSupport;
import com.pridatia.photomaker.activities.FinalImageActivity;
import com.pridatia.photomaker.activities.MainActivity;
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
    private DSLRFilterMainActivity activity;
    private ContentServer server;

    /** Picks a grey (100) picture and opens the DSLR filters; the photo editor never ran. */
    @Before
    public void open() throws Exception {
        server = TestSupport.startServer();
        TestSupport.legacyMediaStore();
        PhotoEditorActivity.activity = null;
        TestSupport.storagePath(StickersDownloadFragment.class);
        new DatabaseAdapter(TestSupport.app()).createDatabase();
        Bitmap picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(100, 100, 100));
        activity = TestSupport.openEditor(R.id.LL_DSLR, TestSupport.photo(picture), DSLRFilterMainActivity.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle(500);
    }

    private void tapRow(View list, int position) {
        ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgPIPFramePreview).performClick();
        TestSupport.idle(500);
    }

    /** Taps button: Counter becomes counter and the panel in shows in place of out. */
    private void opens(int button, int counter, View in, View out) {
        tap(button);
        assertEquals(counter, Counter);
        assertEquals(View.VISIBLE, in.getVisibility());
        assertEquals(View.GONE, out.getVisibility());
    }

    /** Back: Counter becomes counter, in hides and out shows again. */
    private void back(int counter, View in, View out) {
        activity.onBackPressed();
        assertEquals(counter, Counter);
        assertEquals(View.GONE, in.getVisibility());
        assertEquals(View.VISIBLE, out.getVisibility());
    }

    @Test
    public void thePanelsOpenAndBackStepsOutAsTheDSLRBackCodeSays() {
        exec("INSERT INTO ABCs VALUES (?, ?)", "Bold", "A.png");
        opens(R.id.LL_Curves, 1, curveList, MainMenu);
        back(0, curveList, MainMenu);
        opens(R.id.LL_Blur, 2, fragment_Blur, LL_MainMenu);
        back(0, fragment_Blur, LL_MainMenu);
        assertEquals(View.GONE, fragment_padding.getVisibility());
        opens(R.id.LL_Blend, 3, blend_List, MainMenu);
        back(0, blend_List, MainMenu);
        opens(R.id.LL_Text, 4, LL_TextMainLayout, LL_MainMenu);
        opens(R.id.LL_TextOpacity, 6, fragment_Blur, LL_TextMainLayout);
        back(4, fragment_Blur, LL_TextMainLayout);
        opens(R.id.LL_FontStyle, 5, Fonts_recycler_view, LL_TextMainLayout);
        back(4, Fonts_recycler_view, LL_TextMainLayout);
        back(0, LL_TextMainLayout, LL_MainMenu);
        assertEquals(View.GONE, imgTextClose.getVisibility());
        opens(R.id.LL_ABCs, 10, ABCsCategory, LL_MainMenu);
        tapRow(ABCsCategory, 0);
        assertEquals(11, Counter);
        back(10, ABCs, ABCsCategory);
        back(0, ABCsCategory, LL_MainMenu);
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBlendFromBlendScreenAdapterChangesThePictureAndIsSaved() throws Exception {
        GPUImageView shown = activity.findViewById(R.id.MainGPUImageView);
        assertEquals(100, Color.red(shown.capture().getPixel(60, 40)));
        tap(R.id.LL_Blend);
        assertTrue(((AdapterView<?>) blend_List).getAdapter() instanceof BlendScreenAdapter);
        ((AdapterView<?>) blend_List).performItemClick(null, 1, 1);
        int blended = Color.red(shown.capture().getPixel(60, 40));
        assertTrue(blended > 100);
        tap(R.id.imgButtonImage);
        tap(R.id.imgButtonImage);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalImageActivity.class.getName(), next.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(next.getStringExtra("FinalURI"));
        assertEquals(blended, Color.red(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)), 3);
    }

    @Test
    public void aPackWithASpaceInItsNameDownloadsUnzipsAndListsItsImages() throws Exception {
        exec("INSERT INTO Sticker VALUES (?, ?)", "Funny Cats", "cat_grey.png");
        tap(R.id.LL_Sticker);
        tapRow(Sticker_Category_recycler_view, 0);
        assertEquals(9, Counter);
        StickersDownloadFragment.btnDownload.performClick();
        assertEquals(1, TestSupport.completeDownloads());
        assertTrue(TestSupport.appFolder("Stickers/Funny%20Cats/cat_orange.png").exists());
        assertFalse(TestSupport.appFolder("Stickers/temp/Funny%20Cats").exists());
        back(7, DownloadFragment, MainContainer);
        tapRow(Sticker_Category_recycler_view, 0);
        assertEquals(8, Counter);
        assertEquals(2, stickerAdapter.getItemCount());
    }

    @Test
    public void aMissingLetterDownloadsFromThisScreenAndIsAdded() throws Exception {
        exec("INSERT INTO ABCs VALUES (?, ?)", "Bold", "B.png");
        tap(R.id.LL_ABCs);
        tapRow(ABCsCategory, 0);
        tapRow(ABCs, 0);
        assertEquals(1, TestSupport.completeDownloads());
        assertTrue(TestSupport.appFolder("ABCs/Bold/B.png").exists());
        View stickers = activity.findViewById(R.id.sticker_view);
        MotionEvent middle = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stickers.getWidth() / 2, stickers.getHeight() / 2, 0);
        assertFalse(stickers.dispatchTouchEvent(middle));
        tapRow(ABCs, 0);
        assertTrue(stickers.dispatchTouchEvent(middle));
    }

    private void exec(String sql, String... values) {
        SQLiteDatabase db = TestSupport.app().openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
        db.execSQL(sql, values);
        db.close();
    }
}
