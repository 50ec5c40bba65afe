/*
 * Robolectric tests of the photo editor's filter screen. The class also holds the public static
 * helpers that the DSLR and square tests import. tap and tapRow click a view and then call
 * TestSupport.idle(500). opens and back assert the static Counter and which of two panels is
 * visible. panelsOpenAndBackStepsOut walks every panel in order. Each test opens a 120x80 picture,
 * grey 100 on the left and white on the right, with the content server running, and the server is
 * stopped afterwards. Counter and the panel views come from the static import of
 * PhotoEditorFiltersFragment.
 */
package com.pridatia.photomaker.PhotoEditor.fragments;

import static com.pridatia.photomaker.PhotoEditor.fragments.PhotoEditorFiltersFragment.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pridatia.photomaker.PhotoEditor.activities.PhotoEditorActivity;
import com.pridatia.photomaker.PhotoEditor.adapter.ABCsAdapter;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TestSupport.LegacyDownloadRequest.class)
public class PhotoEditorFiltersFragmentTest {
    private PhotoEditorActivity activity;
    private ContentServer server;

    /** Picks a picture grey (100) on the left, white on the right, and opens the photo editor. */
    @Before
    public void open() throws Exception {
        server = TestSupport.startServer();
        TestSupport.legacyMediaStore();
        TestSupport.storagePath(StickersDownloadFragment.class);
        new DatabaseAdapter(TestSupport.app()).createDatabase();
        Bitmap picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(100, 100, 100));
        Canvas canvas = new Canvas(picture);
        canvas.clipRect(60, 0, 120, 80);
        // Clipping to columns 60 to 119 limits drawColor to the right half, so columns below 60
        // stay grey 100.
        canvas.drawColor(Color.WHITE);
        activity = TestSupport.openEditor(R.id.LL_PhotoEditor, TestSupport.photo(picture), PhotoEditorActivity.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Public and static so that the other screens' tests can reuse it with their own activity.
     */
    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle(500);
    }

    public static void tapRow(View list, int position) {
        ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgPIPFramePreview).performClick();
        TestSupport.idle(500);
    }

    private int shown(int x) throws Exception {
        // Reads the red channel at column x on row 40 of the capture, which is the vertical middle
        // of the 80-pixel picture.
        return Color.red(((GPUImageView) activity.findViewById(R.id.MainGPUImageView)).capture().getPixel(x, 40));
    }

    /** Taps button: Counter becomes counter and the panel in shows in place of out. */
    public static void opens(Activity activity, int button, int counter, View in, View out) {
        tap(activity, button);
        assertEquals(counter, Counter);
        assertEquals(View.VISIBLE, in.getVisibility());
        assertEquals(View.GONE, out.getVisibility());
    }

    /** Back: Counter becomes counter, in hides and out shows again. */
    public static void back(Activity activity, int counter, View in, View out) {
        activity.onBackPressed();
        assertEquals(counter, Counter);
        assertEquals(View.GONE, in.getVisibility());
        assertEquals(View.VISIBLE, out.getVisibility());
    }

    @Test
    public void eachPanelOpensWithItsCounterAndBackStepsOutToItsParent() throws Exception {
        // One Classic letter row gives the walk a letters category to tap.
        exec("INSERT INTO ABCs VALUES (?, ?)", "Classic", "A.png");
        panelsOpenAndBackStepsOut(activity);
    }

    /**
     * Opens each panel and steps back out of it through the host's back code, up to MainActivity;
     * the DSLR screen's back code is walked the same way.
     */
    public static void panelsOpenAndBackStepsOut(Activity activity) {
        // Back from any first-level panel returns Counter to 0.
        opens(activity, R.id.LL_Curves, 1, curveList, MainMenu);
        back(activity, 0, curveList, MainMenu);
        opens(activity, R.id.LL_Blur, 2, fragment_Blur, LL_MainMenu);
        // Blur also shows fragment_padding, which back hides again.
        assertEquals(View.VISIBLE, fragment_padding.getVisibility());
        back(activity, 0, fragment_Blur, LL_MainMenu);
        assertEquals(View.GONE, fragment_padding.getVisibility());
        opens(activity, R.id.LL_Blend, 3, blend_List, MainMenu);
        back(activity, 0, blend_List, MainMenu);
        opens(activity, R.id.LL_Text, 4, LL_TextMainLayout, LL_MainMenu);
        // The text close button shows only while the text panel is open.
        assertEquals(View.VISIBLE, imgTextClose.getVisibility());
        opens(activity, R.id.LL_FontStyle, 5, Fonts_recycler_view, LL_TextMainLayout);
        // Back from a text sub-panel returns Counter to 4, the text panel.
        back(activity, 4, Fonts_recycler_view, LL_TextMainLayout);
        // The opacity panel reuses the fragment_Blur view.
        opens(activity, R.id.LL_TextOpacity, 6, fragment_Blur, LL_TextMainLayout);
        back(activity, 4, fragment_Blur, LL_TextMainLayout);
        back(activity, 0, LL_TextMainLayout, LL_MainMenu);
        assertEquals(View.GONE, imgTextClose.getVisibility());
        opens(activity, R.id.LL_ABCs, 10, ABCsCategory, LL_MainMenu);
        tapRow(ABCsCategory, 0);
        assertEquals(11, Counter);
        // Back from a category's letters returns Counter to 10, the category list.
        back(activity, 10, ABCs, ABCsCategory);
        back(activity, 0, ABCsCategory, LL_MainMenu);
        activity.onBackPressed();
        // Back with Counter 0 leaves for MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void curvesBlendAndBlurChangeThePictureAndNormalRestoresIt() throws Exception {
        assertEquals(100, shown(20));
        tap(activity, R.id.LL_Curves);
        ((AdapterView<?>) curveList).performItemClick(null, 1, 1);
        // Curve item 1 raises grey 100 to 160 at column 20.
        assertEquals(160, shown(20));
        activity.onBackPressed();
        tap(activity, R.id.LL_Blend);
        ((AdapterView<?>) blend_List).performItemClick(null, 1, 1);
        int blended = shown(20);
        // A blend then pushes the value above 160.
        assertTrue(blended > 160);
        ((AdapterView<?>) blend_List).performItemClick(null, 0, 0);
        // Blend item 0 returns the value exactly to the curve's 160, so it applies no blend.
        assertEquals(160, shown(20));
        activity.onBackPressed();
        tap(activity, R.id.LL_Curves);
        ((AdapterView<?>) curveList).performItemClick(null, 0, 0);
        // Curve item 0 restores the original 100.
        assertEquals(100, shown(20));
        activity.onBackPressed();
        tap(activity, R.id.LL_Blur);
        ((SeekBar) fragment_Blur).setProgress(10);
        int edge = shown(60);
        assertTrue(edge > 100 && edge < 255);
        // Blur at 10 mixes across the grey and white edge at column 60, giving a value strictly
        // between 100 and 255, while column 20, far from the edge, stays 100.
        assertEquals(100, shown(20));
    }

    @Test
    public void textIsAddedColouredStyledFadedAndClosed() {
        tap(activity, R.id.LL_Text);
        tap(activity, R.id.LL_AddText);
        // In the dialog's content, child 0 of the first group is the text field and child 1 is the
        // confirm button.
        ViewGroup input = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) input.getChildAt(0)).setText("Hello");
        input.getChildAt(1).performClick();
        TextView text = activity.findViewById(R.id.textbubble);
        assertEquals("Hello", text.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.FrameLayoutText).getVisibility());
        tap(activity, R.id.LL_TextColor);
        // The swatch is found by its Integer colour tag.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(Color.RED).performClick();
        assertEquals(Color.RED, text.getCurrentTextColor());
        tap(activity, R.id.LL_FontStyle);
        Typeface before = text.getTypeface();
        ((RecyclerView) Fonts_recycler_view).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNotEquals(before, text.getTypeface());
        // Back steps from the fonts panel to the text panel before the opacity panel is opened.
        activity.onBackPressed();
        tap(activity, R.id.LL_TextOpacity);
        ((SeekBar) fragment_Blur).setProgress(40);
        // Here progress 40 gives alpha 0.4, a 0 to 100 scale, unlike the square editor, where 51
        // gives 0.2.
        assertEquals(0.4f, text.getAlpha(), 0.001);
        tap(activity, R.id.imgTextClose);
        assertEquals(View.GONE, activity.findViewById(R.id.FrameLayoutText).getVisibility());
    }

    @Test
    public void aPackIsDownloadedUnzippedListedAndItsStickerAdded() throws Exception {
        // One Hearts row makes a pack that is not yet on disk.
        exec("INSERT INTO Sticker VALUES (?, ?)", "Hearts", "heart_red.png");
        tap(activity, R.id.LL_Sticker);
        tapRow(Sticker_Category_recycler_view, 0);
        assertEquals(9, Counter);
        // Counter 9 with MainContainer hidden is the download screen.
        assertEquals(View.GONE, MainContainer.getVisibility());
        // A second tap while the first download runs.
        StickersDownloadFragment.btnDownload.performClick();
        StickersDownloadFragment.btnDownload.performClick();
        assertEquals(2, TestSupport.completeDownloads());
        // heart_pink.png is on disk even though only heart_red.png was inserted, so the files come
        // from the downloaded pack.
        assertTrue(TestSupport.appFolder("Stickers/Hearts/heart_pink.png").exists());
        assertEquals(View.GONE, StickersDownloadFragment.btnDownload.getVisibility());
        TestSupport.assertFirstDownloadRowShowsItsFile(activity);
        activity.onBackPressed();
        assertEquals(7, Counter);
        assertEquals(View.VISIBLE, MainContainer.getVisibility());
        tapRow(Sticker_Category_recycler_view, 0);
        assertEquals(8, Counter);
        // Back sets Counter 7 and shows MainContainer. Tapping the pack again lists its 2 stickers
        // with Counter 8.
        assertEquals(2, stickerAdapter.getItemCount());
        assertFalse(stickerInTheMiddle());
        tapRow(Sticker_recycler_view, 0);
        assertTrue(stickerInTheMiddle());
    }

    @Test
    public void aLocalLetterIsAddedAndMissingOnesDownloadOneAtATime() throws Exception {
        queueTwoLetters();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Tapping A then B gives one request; B waits for A to end.
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(2, TestSupport.completeDownloads());
        // Both letters download in turn, and B ends up under ABCs/Classic.
        assertTrue(TestSupport.appFolder("ABCs/Classic/B.png").exists());
        TestSupport.assertNoReceiverOf(ABCsAdapter.class);
        // The downloads add no letter; tapping row 0 afterwards does.
        assertFalse(stickerInTheMiddle());
        tapRow(ABCs, 0);
        assertTrue(stickerInTheMiddle());
    }

    /** Opens the Classic letters and taps A then B, neither downloaded yet. */
    private void queueTwoLetters() {
        exec("INSERT INTO ABCs VALUES (?, ?)", "Classic", "A.png");
        exec("INSERT INTO ABCs VALUES (?, ?)", "Classic", "B.png");
        tap(activity, R.id.LL_ABCs);
        tapRow(ABCsCategory, 0);
        tapRow(ABCs, 0);
        tapRow(ABCs, 1);
    }

    @Test
    public void aFailedLetterDownloadStartsTheNextQueuedOne() throws Exception {
        queueTwoLetters();
        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        shadowOf(manager.getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        // Request 0 is failed, and its completion broadcast is sent by hand.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        TestSupport.idle(100);
        assertEquals(2, manager.getRequestCount());
        // The failure still starts request 1, for Classic/B.png.
        assertTrue(shadowOf(manager.getRequest(1)).getUri().toString().endsWith("/Classic/B.png"));
    }

    @Test
    public void saveWritesWhatIsShownAsTheJpegFinalImageActivityGets() throws Exception {
        tap(activity, R.id.LL_Curves);
        ((AdapterView<?>) curveList).performItemClick(null, 2, 2);
        tap(activity, R.id.imgButtonImage);
        tap(activity, R.id.imgButtonImage);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalImageActivity.class.getName(), next.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(next.getStringExtra("FinalURI"));
        // Width to height must be 3:2 within 3 pixels, the ratio of the 120x80 picture, whatever
        // size is saved.
        assertEquals(3 * saved.getHeight(), 2 * saved.getWidth(), 3);
        // Column width / 4 falls in the grey half and column width - 20 falls in the white half.
        assertEquals(39, Color.red(saved.getPixel(saved.getWidth() / 4, 40)), 3);
        assertEquals(255, Color.red(saved.getPixel(saved.getWidth() - 20, 40)), 3);
    }

    /**
     * Opens, writes and closes the database for each statement, so every row is in place before
     * the screen reads the table.
     */
    private void exec(String sql, String... values) {
        SQLiteDatabase db = TestSupport.app().openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
        db.execSQL(sql, values);
        db.close();
    }

    /** Whether a touch in the middle of the sticker layer finds a sticker. */
    private boolean stickerInTheMiddle() {
        View stickers = activity.findViewById(R.id.sticker_view);
        return stickers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stickers.getWidth() / 2, stickers.getHeight() / 2, 0));
    }
}
