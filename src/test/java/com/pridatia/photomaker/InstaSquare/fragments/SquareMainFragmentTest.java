/*
 * Robolectric tests of SquareMainFragment, reached through FragmentParentActivity. Each test opens
 * a small photo with TestSupport.openEditor and drives the fragment by tapping views. It then
 * reads the fragment's static views, such as imageViewFront, imageViewBlur, layoutmain and
 * FrameLayoutText, and its static viewCounter. setUp zeroes that counter and creates the database
 * before each test, and rows seeds the Sticker or Backgrounds tables before the screen opens. The
 * download tests start the content server and use Robolectric's DownloadManager shadow to count
 * requests or to fail one.
 */
package com.pridatia.photomaker.InstaSquare.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pridatia.photomaker.InstaSquare.activities.FragmentParentActivity;
import com.pridatia.photomaker.R;
import com.pridatia.photomaker.TestSupport;
import com.pridatia.photomaker.Utils.CommonUtilities;
import com.pridatia.photomaker.activities.MainActivity;
import com.pridatia.photomaker.adapter.DatabaseAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The square editor from MainActivity: each panel of SquareMainFragment, its downloads, back and Next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {TestSupport.LegacyDownloadRequest.class, TestSupport.DecodingMediaStore.class})
public class SquareMainFragmentTest {
    private FragmentParentActivity square;

    @Before
    public void setUp() throws Exception {
        // viewCounter is static and the tests assert exact values of it, so it is reset before
        // each test.
        SquareMainFragment.viewCounter = 0;
        new DatabaseAdapter(TestSupport.app()).createDatabase();
    }

    // The table name is placed into the SQL text while category and image are bound as values; the
    // tests pass only Sticker and Backgrounds. Each image becomes one row.
    private static void rows(String table, String category, String... images) {
        // Mode 0 is Context.MODE_PRIVATE.
        SQLiteDatabase db = TestSupport.app().openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
        for (String image : images) {
            db.execSQL("INSERT INTO " + table + " VALUES (?, ?)", new Object[]{category, image});
        }
        db.close();
    }

    private View item(int list, int position) {
        RecyclerView recycler = square.findViewById(list);
        // getChildAt counts the attached rows, so position matches the adapter position only while
        // every row up to it is laid out.
        return recycler.getChildAt(position);
    }

    private Bitmap backdrop() {
        // The backdrop is the bitmap drawn in imageViewBlur. It becomes null once a plain colour
        // is chosen.
        return ((BitmapDrawable) SquareMainFragment.imageViewBlur.getDrawable()).getBitmap();
    }

    /** Opens the square editor on a 40x20 photo: red left half, green top right, blue bottom right. */
    private void open() throws Exception {
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                // Columns 0 to 19 stay red, and columns 20 to 39 are green for rows 0 to 9 and
                // blue for rows 10 to 19. The top-left is red, the top-right green and the
                // bottom-right blue, which are the colours the flip checks read.
                photo.setPixel(x, y, y < 10 ? Color.GREEN : Color.BLUE);
            }
        }
        square = TestSupport.openEditor(R.id.LL_Square, TestSupport.photo(photo), FragmentParentActivity.class);
    }

    private void tap(int id) {
        square.findViewById(id).performClick();
        TestSupport.idle(500);
    }

    private static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int frontPixel(int x, int y) {
        return ((BitmapDrawable) SquareMainFragment.imageViewFront.getDrawable()).getBitmap().getPixel(x, y);
    }

    @Test
    public void showsThePhotoOnABlurredSquareAndFlipsAndRotatesIt() throws Exception {
        open();
        assertEquals(FragmentParentActivity.width, SquareMainFragment.layoutmain.getHeight());
        // The layout is a square whose side is FragmentParentActivity.width.
        assertEquals(FragmentParentActivity.width, SquareMainFragment.layoutmain.getWidth());
        assertEquals(4, backdrop().getWidth());
        // The backdrop is only 4 pixels wide, compared with 40 for the photo, and its corner is no
        // longer pure red.
        assertTrue(backdrop().getPixel(0, 0) != Color.RED);
        assertEquals(Color.RED, frontPixel(0, 0));
        tap(R.id.LL_FLIP_HORIZONTAL);
        // Front (0, 0) starts red. A horizontal flip brings the top-right green there, and a
        // vertical flip then brings the bottom-right blue.
        assertEquals(Color.GREEN, frontPixel(0, 0));
        tap(R.id.LL_FLIP_VERTICAL);
        assertEquals(Color.BLUE, frontPixel(0, 0));
        tap(R.id.LL_Rotate);
        Bitmap rotated = ((BitmapDrawable) SquareMainFragment.imageViewFront.getDrawable()).getBitmap();
        assertEquals(20, rotated.getWidth());
        assertEquals(40, rotated.getHeight());
        // The flipped 40x20 picture becomes 20x40. Its bottom-left, which is green after both
        // flips, lands at (0, 0), as a clockwise quarter turn would place it.
        assertEquals(Color.GREEN, frontPixel(0, 0));
    }

    @Test
    public void withoutAPhotoFlipAndRotateLeaveTheEmptyFrontAlone() {
        // As when the app's process restarts in the square editor, with no photo in memory.
        CommonUtilities.bitmap = null;
        // Built without openEditor, so the screen starts with no photo. Flip, flip and rotate must
        // each leave the front bitmap null.
        square = Robolectric.buildActivity(FragmentParentActivity.class).setup().get();
        TestSupport.idle(500);
        tap(R.id.LL_FLIP_HORIZONTAL);
        tap(R.id.LL_FLIP_VERTICAL);
        tap(R.id.LL_Rotate);
        assertNull(((BitmapDrawable) SquareMainFragment.imageViewFront.getDrawable()).getBitmap());
    }

    @Test
    public void textIsAddedRestyledFadedMovedAndClosed() throws Exception {
        open();
        tap(R.id.LL_Text);
        // LL_Text shows the text panel, FL_View_Text.
        assertEquals(View.VISIBLE, square.findViewById(R.id.FL_View_Text).getVisibility());
        tap(R.id.LL_AddText);
        Dialog input = ShadowDialog.getLatestDialog();
        View root = input.getWindow().getDecorView();
        ((EditText) find(root, v -> v instanceof EditText)).setText("Hello");
        find(root, v -> v instanceof Button).performClick();
        TextView text = SquareMainFragment.textView;
        assertEquals("Hello", text.getText().toString());
        assertEquals(View.VISIBLE, SquareMainFragment.FrameLayoutText.getVisibility());

        tap(R.id.LL_FontStyle);
        RecyclerView fonts = square.findViewById(R.id.recycler_view);
        Typeface before = text.getTypeface();
        // Font row 1 must give the text a different Typeface object; the check compares
        // references.
        fonts.getChildAt(1).performClick();
        assertTrue(before != text.getTypeface());

        tap(R.id.LL_TextColor);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Colour swatches carry their colour as an Integer tag, which find matches in order to
        // click black.
        find(picker.getWindow().getDecorView(), v -> Integer.valueOf(Color.BLACK).equals(v.getTag())).performClick();
        assertEquals(Color.BLACK, text.getCurrentTextColor());

        tap(R.id.LL_TextOpacity);
        ((SeekBar) square.findViewById(R.id.seekBarTextOpacity)).setProgress(51);
        // Progress 51 gives alpha 0.2 and the label 20%, which fits a 0 to 255 scale: 51 / 255 =
        // 0.2.
        assertEquals(0.2f, text.getAlpha(), 0.01f);
        assertEquals("20%", ((TextView) square.findViewById(R.id.txtProgressValue)).getText().toString());

        View frame = SquareMainFragment.FrameLayoutText;
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 25, 15, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 25, 15, 0));
        assertEquals(20f, frame.getTranslationX(), 0.01f);
        // A one-finger drag from (5, 5) to (25, 15) moves the frame by the same 20 and 10.
        assertEquals(10f, frame.getTranslationY(), 0.01f);

        // Pointer 1 goes down at (10, 0) while pointer 0 stays at (0, 0). The pointer index is
        // carried in the action's high bits through ACTION_POINTER_INDEX_SHIFT.
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 0, 10, 0));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 0, 20));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, 0, 0, 20));
        assertEquals(2f, frame.getScaleX(), 0.01f);
        // Moving pointer 1 to (0, 20) doubles the pointer distance from 10 to 20 and turns the
        // line between the pointers from the x axis to the y axis. The frame therefore scales by 2
        // and rotates by 90 degrees.
        assertEquals(90f, frame.getRotation(), 0.01f);

        tap(R.id.imgTextClose);
        assertEquals(View.GONE, frame.getVisibility());
        tap(R.id.LL_AddText);
        assertEquals(View.VISIBLE, frame.getVisibility());
        // After close, adding text shows the frame again with the default text Enter Text.. rather
        // than Hello.
        assertEquals("Enter Text..", text.getText().toString());
    }

    /** A touch with one pointer per x, y pair. */
    private static MotionEvent touch(int action, float... xy) {
        // Pointer i gets id i and coordinates xy[2i] and xy[2i + 1]. A trailing odd value is
        // dropped by the integer halving.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = xy[2 * i];
            points[i].y = xy[2 * i + 1];
        }
        // Both times are 0, both precisions are 1, and the meta, button, device, edge, source and
        // flag values are 0.
        return MotionEvent.obtain(0, 0, action, ids.length, ids, points, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void paddingBorderAndShadowFollowTheirSeekBarsAndResets() throws Exception {
        open();
        tap(R.id.LL_Padding);
        assertEquals(View.VISIBLE, square.findViewById(R.id.fragment_padding).getVisibility());
        ((SeekBar) square.findViewById(R.id.seekBarMargin)).setProgress(35);
        // Margin progress 35 gives a top padding of 70, twice the progress.
        assertEquals(70, SquareMainFragment.LL_ImageCrop.getPaddingTop());
        assertEquals("35 %", ((TextView) square.findViewById(R.id.txtMarginProgressValue)).getText().toString());
        tap(R.id.ic_clear_margin);
        assertEquals(40, SquareMainFragment.LL_ImageCrop.getPaddingTop());
        // Clearing puts the progress back at 20, which by the same ratio gives padding 40.
        assertEquals(20, ((SeekBar) square.findViewById(R.id.seekBarMargin)).getProgress());
        tap(R.id.LL_Done);

        tap(R.id.LL_Border);
        ImageView front = SquareMainFragment.imageViewFront;
        ((SeekBar) square.findViewById(R.id.seekBarBorder)).setProgress(12);
        // Border width follows the progress one to one: 12 gives padding 12 around the front
        // image.
        assertEquals(12, front.getPaddingLeft());
        tap(R.id.view_border_color);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), v -> Integer.valueOf(Color.BLACK).equals(v.getTag())).performClick();
        // Clicking a swatch previews the colour on the front background at once.
        assertEquals(Color.BLACK, ((ColorDrawable) front.getBackground()).getColor());
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button also paints the view_border_color swatch with the chosen colour.
        assertEquals(Color.BLACK, ((ColorDrawable) square.findViewById(R.id.view_border_color).getBackground()).getColor());
        tap(R.id.ic_clear_border);
        assertEquals(0, front.getPaddingLeft());
        tap(R.id.LL_Done);

        tap(R.id.LL_Drop_Shadow);
        CardView card = square.findViewById(R.id.card_view_left);
        ((SeekBar) square.findViewById(R.id.seekBarDropShadow)).setProgress(30);
        // Shadow progress maps to card elevation one to one, and clearing zeroes both the
        // elevation and its label.
        assertEquals(30f, card.getCardElevation(), 0.01f);
        tap(R.id.ic_clear_drop_shadow);
        assertEquals(0f, card.getCardElevation(), 0.01f);
        assertEquals("0 %", ((TextView) square.findViewById(R.id.txtDropShadowProgressValue)).getText().toString());
    }

    @Test
    public void backdropBlurRotateAndColour() throws Exception {
        open();
        tap(R.id.LL_BackGround);
        tap(R.id.LL_Background_Blur);
        SeekBar blur = square.findViewById(R.id.seekBarBlur);
        blur.setProgress(0);
        // At progress 0 the backdrop is the shared CommonUtilities.bitmap object itself, not a
        // blurred copy.
        assertSame(CommonUtilities.bitmap, backdrop());
        blur.setProgress(5);
        // Any other progress gives a 4-pixel-wide blurred backdrop again.
        assertEquals(4, backdrop().getWidth());
        assertTrue(backdrop().getPixel(0, 0) != Color.RED);
        tap(R.id.ic_clear_blur);
        // Clearing sets the blur seek bar to 40, not 0.
        assertEquals(40, blur.getProgress());
        tap(R.id.LL_Done);
        tap(R.id.LL_Background_Rotate);
        // Rotate turns the backdrop's width from 4 to 2, so its sides swap.
        assertEquals(2, backdrop().getWidth());

        tap(R.id.LL_Background_Color);
        item(R.id.color_recycler_view, 2).findViewById(R.id.imgPIPFramePreview).performClick();
        assertNull(backdrop());
        // Picking colour row 2 drops the backdrop bitmap and sets BackColor[2] as imageViewBlur's
        // background colour.
        assertEquals(square.getResources().getIntArray(R.array.BackColor)[2],
                ((ColorDrawable) SquareMainFragment.imageViewBlur.getBackground()).getColor());
    }

    @Test
    public void backgroundsAreQueuedDownloadedOneAtATimeAndSetAsBackdrop() throws Exception {
        queueTwoBackgrounds();
        // Two taps create only one request; the second background waits until the first download
        // ends.
        assertEquals(1, shadowOf((DownloadManager) TestSupport.app().getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        // Row 1 shows its progress view while it waits in the queue.
        assertEquals(View.VISIBLE, item(R.id.background_recycler_view, 1).findViewById(R.id.LL_Progress).getVisibility());
        // Two downloads complete, so the queued background was started after the first one.
        assertEquals(2, TestSupport.completeDownloads());
        TestSupport.idle(100);
        assertTrue(TestSupport.appFolder("Backgrounds/bg2.png").exists());
        assertEquals(View.GONE, item(R.id.background_recycler_view, 1).findViewById(R.id.LL_Progress).getVisibility());
        // With bg2 on disk, tapping it sets a backdrop FragmentParentActivity.width wide with the
        // exact colour expected at (160, 160). It also sets a 16-pixel-wide
        // CommonUtilities.BlurBitmap.
        item(R.id.background_recycler_view, 1).findViewById(R.id.imgPIPFramePreview).performClick();
        assertEquals(FragmentParentActivity.width, backdrop().getWidth());
        assertEquals(0xFFCCA252, backdrop().getPixel(160, 160));
        assertEquals(16, CommonUtilities.BlurBitmap.getWidth());
    }

    /** Opens the backgrounds and taps bg1 then bg2, neither downloaded yet. */
    private void queueTwoBackgrounds() throws Exception {
        TestSupport.startServer();
        // The rows are added before open so that the background list holds bg1 and bg2.
        rows("Backgrounds", "Backgrounds", "bg1.png", "bg2.png");
        open();
        tap(R.id.LL_BackGround);
        tap(R.id.LL_Background_Background);
        item(R.id.background_recycler_view, 0).findViewById(R.id.imgPIPFramePreview).performClick();
        item(R.id.background_recycler_view, 1).findViewById(R.id.imgPIPFramePreview).performClick();
    }

    @Test
    public void aFailedBackgroundDownloadStartsTheNextQueuedOne() throws Exception {
        queueTwoBackgrounds();
        ShadowDownloadManager manager = shadowOf((DownloadManager) TestSupport.app().getSystemService(Context.DOWNLOAD_SERVICE));
        // Request 0 is marked failed, and its completion broadcast is sent by hand with id 0.
        shadowOf(manager.getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        square.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        TestSupport.idle(100);
        // The failed download still lets the next queued request, the one for bg2, start.
        assertEquals(2, manager.getRequestCount());
        assertTrue(shadowOf(manager.getRequest(1)).getUri().toString().endsWith("/bg2.png"));
    }

    @Test
    public void aStickerFromADownloadedPackIsAddedAndDragged() throws Exception {
        // A pack whose name holds a space is stored as Funny%20Cats.
        rows("Sticker", "Funny Cats", "cat_grey.png", "cat_orange.png");
        File pack = TestSupport.appFolder("Stickers/Funny%20Cats");
        pack.mkdirs();
        // cat_orange.png is not copied, so of the two rows only one sticker is on disk and the
        // list later shows 1 item.
        for (String name : new String[]{"favicon.png", "cat_grey.png"}) {
            Files.copy(new File("stubs/content/Stickers/Funny Cats", name).toPath(), new File(pack, name).toPath());
        }
        open();
        View view = square.findViewById(R.id.sticker_view);
        int c = view.getWidth() / 2;
        // Before any sticker is added, a touch at the centre is not consumed.
        assertFalse(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c, c, 0)));
        tap(R.id.LL_Sticker);
        item(R.id.recycler_view_sticker_category, 0).findViewById(R.id.imgPIPFramePreview).performClick();
        TestSupport.idle(500);
        // A pack already on disk opens its sticker list with viewCounter 9.
        assertEquals(9, SquareMainFragment.viewCounter);
        RecyclerView stickers = square.findViewById(R.id.recycler_sticker);
        assertEquals(1, stickers.getAdapter().getItemCount());
        item(R.id.recycler_sticker, 0).findViewById(R.id.imgPIPFramePreview).performClick();
        // The new sticker sits at the centre and the touch there grabs it.
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c, c, 0)));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, c + 100, c, 0));
        assertFalse(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c - 40, c, 0)));
        // After a drag 100 to the right, a touch at c - 40 misses and a touch at c + 100 hits, so
        // the sticker moved with the finger.
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c + 100, c, 0)));
    }

    @Test
    public void aPackNotYetDownloadedIsDownloadedUnzippedAndThenListed() throws Exception {
        TestSupport.startServer();
        rows("Sticker", "Funny Cats", "cat_grey.png", "cat_orange.png");
        open();
        tap(R.id.LL_Sticker);
        item(R.id.recycler_view_sticker_category, 0).findViewById(R.id.imgPIPFramePreview).performClick();
        TestSupport.idle(500);
        // A pack not on disk puts SquareStickersDownloadFragment in the container, titled with the
        // pack name as stored, space included.
        assertTrue(square.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SquareStickersDownloadFragment);
        assertEquals("Funny Cats", ((TextView) square.findViewById(R.id.txtCategoryName)).getText().toString());
        // A second tap while the first download runs.
        square.findViewById(R.id.btnDownload).performClick();
        square.findViewById(R.id.btnDownload).performClick();
        assertEquals(2, TestSupport.completeDownloads());
        // After both downloads, the files are in the %20 folder, no temp folder is left for the
        // pack and the download button is hidden.
        assertTrue(TestSupport.appFolder("Stickers/Funny%20Cats/cat_grey.png").exists());
        assertFalse(TestSupport.appFolder("Stickers/temp/Funny%20Cats").exists());
        assertEquals(View.GONE, square.findViewById(R.id.btnDownload).getVisibility());
        TestSupport.assertFirstDownloadRowShowsItsFile(square);
        TestSupport.assertNoReceiverOf(SquareStickersDownloadFragment.class);
        square.onBackPressed();
        TestSupport.idle(500);
        // Back, then the same category again, now lists both stickers from disk.
        tap(R.id.LL_Sticker);
        item(R.id.recycler_view_sticker_category, 0).findViewById(R.id.imgPIPFramePreview).performClick();
        TestSupport.idle(500);
        assertEquals(2, ((RecyclerView) square.findViewById(R.id.recycler_sticker)).getAdapter().getItemCount());
    }

    @Test
    public void backStepsOutOfNestedPanelsAndFromTheTopReturnsToMainActivity() throws Exception {
        open();
        TextView label = square.findViewById(R.id.txtButtonText);
        tap(R.id.LL_BackGround);
        tap(R.id.LL_Background_Pattern);
        // The pattern list inside the background panel sets viewCounter to 11.
        assertEquals(11, SquareMainFragment.viewCounter);
        square.onBackPressed();
        TestSupport.idle(500);
        // Back steps out one level, to the background menu with viewCounter 1, and hides the list.
        assertEquals(1, SquareMainFragment.viewCounter);
        assertEquals(View.VISIBLE, square.findViewById(R.id.LL_Background_MainMenu).getVisibility());
        assertEquals(View.GONE, square.findViewById(R.id.background_recycler_view).getVisibility());
        tap(R.id.LL_Done);
        // Done from a panel returns to the main menu with viewCounter 0 and the label Next.
        assertEquals(0, SquareMainFragment.viewCounter);
        assertEquals("Next", label.getText().toString());
        assertEquals(View.VISIBLE, square.findViewById(R.id.LL_Main_Menu).getVisibility());

        tap(R.id.LL_Text);
        tap(R.id.LL_TextOpacity);
        square.onBackPressed();
        TestSupport.idle(500);
        // Back from text opacity lands on the text panel with viewCounter 5, where the label reads
        // Done.
        assertEquals(5, SquareMainFragment.viewCounter);
        assertEquals("Done", label.getText().toString());
        tap(R.id.LL_Done);
        assertEquals(0, SquareMainFragment.viewCounter);
        square.onBackPressed();
        // Back at the top level starts MainActivity and finishes the square screen.
        assertEquals(MainActivity.class.getName(), shadowOf(square).getNextStartedActivity().getComponent().getClassName());
        assertTrue(square.isFinishing());
    }

    @Test
    public void nextSnapshotsTheSquareAndOpensTheFilters() throws Exception {
        open();
        tap(R.id.LL_Done);
        // Next draws the square into CommonUtilities.FinalBitmap with side width, and (150, 160)
        // reads red, the colour of the photo's left half.
        assertEquals(Color.RED, CommonUtilities.FinalBitmap.getPixel(150, 160));
        assertEquals(FragmentParentActivity.width, CommonUtilities.FinalBitmap.getWidth());
        assertEquals(FragmentParentActivity.width, CommonUtilities.FinalBitmap.getHeight());
        assertTrue(square.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SquareFiltersFragment);
    }
}
