/*
 * Works in a fixed order: it drives the DownloadService that the launcher queued until the service
 * stops itself, and only then counts the tables' rows, so the counts reflect a finished sync
 * rather than a partial one. The server runs for the whole method, and the finally block stops it
 * even when a step throws.
 */
package com.pridatia.photomaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pridatia.photomaker.activities.MainActivity;
import com.pridatia.photomaker.adapter.DatabaseAdapter;
import com.pridatia.photomaker.server.ContentServer;
import com.pridatia.photomaker.services.DownloadService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the content server from stubs/ on its default port (8090), then the
 * launcher activity under Robolectric, which starts the catalogue sync; prints the tables' row
 * counts and writes a screenshot of the first screen to -Dshot (default shot.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Uses a fixed port and writes no settings, unlike TestSupport.startServer, which takes a
        // free port and stores its URL in the preferences.
        ContentServer server = ContentServer.start(new File("stubs/content"), 8090);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Application app = main.getApplication();
            // The host starts the service that MainActivity asked for.
            Intent sync = shadowOf(app).getNextStartedService();
            // Only create() is run on the built service, so no start command is delivered to it.
            ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, sync).create();
            // waitFor turns the main looper in 50 ms steps while the sync's real threads work, and
            // fails after 30 seconds if the service never stops itself.
            TestSupport.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());

            // Opens the file the app wrote, by DatabaseAdapter's name; mode 0 is private access.
            SQLiteDatabase db = app.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
            for (String table : new String[]{"Directories", "Backgrounds", "Sticker", "Shimmer", "ABCs", "Overlay"}) {
                // Table names are concatenated into the SQL because query arguments cannot bind
                // identifiers.
                try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
                    // COUNT(*) always yields exactly one row, so an empty table prints 0 rather
                    // than failing.
                    cursor.moveToFirst();
                    System.out.println("table " + table + ": " + cursor.getInt(0) + " rows");
                }
            }
            db.close();

            View root = main.getWindow().getDecorView();
            // The decor view gets no size of its own here, so it is measured and laid out at
            // exactly 480 by 800 to match the bitmap before drawing.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            // The native graphics mode makes draw fill the bitmap with real pixels.
            root.draw(new Canvas(shot));
            File out = new File(System.getProperty("shot", "shot.png"));
            try (FileOutputStream stream = new FileOutputStream(out)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("screenshot of MainActivity: " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
