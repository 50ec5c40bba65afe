/*
 * Checks that RecyclerSettingAdapter shows one row per AppMaster record and that tapping the row's
 * icon opens that app's store page. A ContentServer is started first because the inserted icon URL
 * points at it, so the icon can actually load. The row is written with raw SQL, and the adapter is
 * built from db.getAppdata(). The test binds one view holder by hand and waits for the icon to
 * load before it taps it.
 */
package com.pridatia.photomaker.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.FrameLayout;

import com.pridatia.photomaker.TestSupport;
import com.pridatia.photomaker.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecyclerSettingAdapterTest {

    @Test
    public void bindsAnAppMasterRowAndItsIconOpensTheStorePage() throws Exception {
        // Started before the row is written, because the icon URL needs the server's port from
        // getUrl().
        ContentServer server = TestSupport.startServer();
        try {
            DatabaseAdapter db = new DatabaseAdapter(TestSupport.app());
            // Creates the tables before they are opened by name, so the raw INSERT below finds
            // AppMaster.
            db.createDatabase();
            SQLiteDatabase sql = TestSupport.app().openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
            // The eight values must follow AppMaster's column order, because the INSERT names no
            // columns. The icon URL points at a sample sticker favicon that the server holds.
            sql.execSQL("INSERT INTO AppMaster VALUES (?,?,?,?,?,?,?,?)", new Object[]{7, 1, "com.example.cam", "Cam",
                    server.getUrl() + "Stickers/Hearts/favicon.png", "", "Photo", "1"});
            sql.close();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            RecyclerSettingAdapter adapter = new RecyclerSettingAdapter(activity, db.getAppdata());
            // The public createViewHolder and bindViewHolder run the adapter's onCreateViewHolder
            // and onBindViewHolder without needing a RecyclerView; the FrameLayout only acts as
            // the parent.
            RecyclerSettingAdapter.MyViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
            adapter.bindViewHolder(holder, 0);

            assertEquals(1, adapter.getItemCount());
            assertEquals("Cam", holder.AppName.getText().toString());
            // The icon loads in the background, so the test polls until a drawable is set before
            // tapping.
            TestSupport.waitFor(() -> holder.imageViewIcon.getDrawable() != null);
            holder.imageViewIcon.performClick();
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.example.cam", store.getDataString());

            // With no app that opens a market link, the tap does nothing rather than crash.
            shadowOf(activity.getApplication()).checkActivities(true);
            holder.imageViewIcon.performClick();
        } finally {
            // Runs even when an assertion fails, so the port is always released.
            server.stop();
        }
    }
}
