package com.pridatia.photomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pridatia.photomaker.Utils.AppPrefs;
import com.pridatia.photomaker.activities.MainActivity;
import com.pridatia.photomaker.server.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * What the tests share: the host's side of picking a photo, waiting for background work, the
 * content server and the download provider.
 */
public final class TestSupport {
    private static int photos;

    private TestSupport() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Moves the main looper's clock on by ms, in 50 ms steps. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper until done holds; Volley, AsyncTask and Picasso work on real threads. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Writes bitmap to a file and returns its Uri, as a gallery picker hands a photo back. */
    public static Uri photo(Bitmap bitmap) throws Exception {
        File file = new File(app().getCacheDir(), "photo" + (++photos) + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Starts MainActivity, taps the editor button, answers the photo picker with photo and starts
     * the editor that MainActivity opens with it.
     */
    public static <T extends Activity> T openEditor(int button, Uri photo, Class<T> editor) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent open = shadowOf(main).getNextStartedActivity();
        if (!open.getComponent().getClassName().equals(editor.getName())) {
            throw new AssertionError("opened " + open.getComponent());
        }
        T activity = Robolectric.buildActivity(editor, open).setup().get();
        idle(500);
        return activity;
    }

    /** Binds the first row of a sticker download screen's list: a downloaded sticker shows from its file. */
    public static void assertFirstDownloadRowShowsItsFile(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.Sticker_Detail_Recycler_View);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.download_icon).getVisibility());
        assertNotNull(((ImageView) row.itemView.findViewById(R.id.imgStickerIcon)).getDrawable());
    }

    /** Fails if a receiver declared in owner (or a class nested in it) is still registered. */
    public static void assertNoReceiverOf(Class<?> owner) {
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.getBroadcastReceiver().getClass().getName().startsWith(owner.getName()));
        }
    }

    /** Starts the content server on a free port over stubs/content and points the settings at it. */
    public static ContentServer startServer() throws Exception {
        return startServer(new File("stubs/content"));
    }

    public static ContentServer startServer(File folder) throws Exception {
        ContentServer server = ContentServer.start(folder, 0);
        app().getSharedPreferences(AppPrefs.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(AppPrefs.DOWNLOAD_URL, server.getUrl())
                .putString(AppPrefs.ALL_DATA_URL, server.getUrl()).commit();
        return server;
    }

    /**
     * Plays the download provider: fetches the oldest waiting request into its destination, marks
     * it successful and broadcasts ACTION_DOWNLOAD_COMPLETE, then the next, until none waits (the
     * app's receivers queue the next downloads). Returns how many it completed.
     */
    public static int completeDownloads() throws Exception {
        DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        int done = 0;
        for (long id = 0; id < shadow.getRequestCount(); id++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(shadow.getRequest(id));
            if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                continue;
            }
            File destination = new File(request.getDestination().getPath());
            destination.getParentFile().mkdirs();
            try (InputStream in = new URL(request.getUri().toString()).openStream();
                 OutputStream out = new FileOutputStream(destination)) {
                in.transferTo(out);
            }
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            idle(100);
            done++;
        }
        return done;
    }

    /** The app's folder on external storage. */
    public static File appFolder(String path) {
        return new File(Environment.getExternalStorageDirectory(), "PhotoMaker/" + path);
    }

    /**
     * DownloadManager.Request as Android runs it for an app that targets API 28: any folder under
     * external storage is a destination (the host's shadow takes only the standard folders).
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyDownloadRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // As on Android, a public folder, even "/PhotoMaker/...", lies under external storage.
            File folder = new File(Environment.getExternalStorageDirectory(), dirType);
            folder.mkdirs();
            return request.setDestinationUri(Uri.fromFile(new File(folder, subPath)));
        }
    }

    /** MediaStore.Images.Media.getBitmap as Android runs it: it decodes the picture (the host's is blank). */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMediaStore {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * MediaStore as Android 9 (the app's target) runs it: it takes the saved picture's row as given
     * (the host's has scoped storage's rules: no "_data", concrete MIME types only). Returns the
     * rows it takes.
     */
    public static List<ContentValues> legacyMediaStore() {
        List<ContentValues> rows = new ArrayList<>();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Uri insert(Uri uri, ContentValues values) { rows.add(values); return uri; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
            public String getType(Uri uri) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        return rows;
    }

    /**
     * A download fragment keeps external storage's path from when its class loaded; the host
     * gives each test new storage, so the path is set again.
     */
    public static void storagePath(Class<?> fragment) throws Exception {
        Field path = fragment.getDeclaredField("path");
        path.setAccessible(true);
        path.set(null, Environment.getExternalStorageDirectory().toString());
    }
}
