/*
 * Checks how DownloadService turns the content server's catalogue into rows in the app's SQLite
 * tables. Each test starts a ContentServer and then launches MainActivity, which starts the
 * service. Robolectric creates the service from that intent, and the test waits until the service
 * stops itself. The rows helper then reads the tables back as a single string. The server field is
 * shared with the @After method, and the database, opened by name, is shared between the service
 * and the helper.
 */
package com.pridatia.photomaker.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pridatia.photomaker.TestSupport;
import com.pridatia.photomaker.Utils.AppPrefs;
import com.pridatia.photomaker.activities.MainActivity;
import com.pridatia.photomaker.adapter.DatabaseAdapter;
import com.pridatia.photomaker.server.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ContentServer server;

    @After
    public void stopServer() {
        // Every test assigns server, either directly or through serve, before this runs.
        server.stop();
    }

    @Test
    public void syncFillsEachTableFromTheServersCatalogue() throws Exception {
        server = TestSupport.startServer();
        sync();
        // The queries have no ORDER BY, so the expected order is the order in which the rows were
        // inserted. ContentServer lists names sorted, so City comes before Nature.
        assertEquals("[City/city1/city1.png, Nature/nature1/nature1.png, Nature/nature2/nature2.png]",
                rows("SELECT CategoryName||'/'||DirName||'/'||Smallpreview FROM Directories"));
        // One table holds four categories, in the catalogue's key order: Backgrounds, Textures,
        // Patterns, Gradiants.
        assertEquals("[Backgrounds/bg1.png, Backgrounds/bg2.png, Textures/tx1.png, Textures/tx2.png, Patterns/pt1.png,"
                + " Patterns/pt2.png, Gradiants/gr1.png, Gradiants/gr2.png]", rows("SELECT CategoryName||'/'||ImageName FROM Backgrounds"));
        assertEquals("[Funny Cats/cat_grey.png, Funny Cats/cat_orange.png, Hearts/heart_pink.png, Hearts/heart_red.png]",
                rows("SELECT CategoryName||'/'||Images FROM Sticker"));
        assertEquals("[gold/gold.zip/gold.png, silver/silver.zip/silver.png]",
                rows("SELECT DirName||'/'||ZipName||'/'||Smallpreview FROM Shimmer"));
        assertEquals("[Bold/A.png, Bold/B.png, Classic/A.png, Classic/B.png]", rows("SELECT ABCCategoryName||'/'||ABC FROM ABCs"));
    }

    @Test
    public void aSecondSyncAddsOnlyNewPacksAndRebuildsOnlyCategoriesWhoseCountChanged() throws Exception {
        // Works on a copy so the shared stubs/content sample is never renamed or added to.
        Path content = tmp.getRoot().toPath().resolve("content");
        try (var files = Files.walk(new File("stubs/content").toPath())) {
            // The cast lets for-each iterate the stream, and the try closes the walk's directory
            // handles. Files.walk lists a folder before its contents, so each directory, including
            // content itself, is copied (created empty) before its files.
            for (Path from : (Iterable<Path>) files::iterator) {
                Files.copy(from, content.resolve(new File("stubs/content").toPath().relativize(from).toString()));
            }
        }
        server = TestSupport.startServer(content.toFile());
        sync();
        Path png = content.resolve("Backgrounds/bg1.png");
        // The rename keeps Backgrounds at two files, so its count is unchanged even though a name
        // changed.
        Files.move(content.resolve("Backgrounds/bg2.png"), content.resolve("Backgrounds/bg3.png"));
        // Each new file is a copy of bg1.png. Textures grows from 2 to 3, Hearts gains an image,
        // Stars is a new pack, Shimmer gains bronze, Classic gains C, and Script is a new letters
        // category.
        for (String added : new String[]{"Textures/tx3.png", "Stickers/Hearts/heart_blue.png", "Stickers/Stars/star.png",
                "Shimmer/bronze.png", "ABCs/Classic/C.png", "ABCs/Script/A.png"}) {
            content.resolve(added).getParent().toFile().mkdirs();
            Files.copy(png, content.resolve(added));
        }
        sync();
        // bg3.png is absent because the count stayed at 2, so the category was not rebuilt.
        assertEquals("[bg1.png, bg2.png]", rows("SELECT ImageName FROM Backgrounds WHERE CategoryName='Backgrounds'"));
        // The count changed from 2 to 3, so the category was rebuilt from the new catalogue.
        assertEquals("[tx1.png, tx2.png, tx3.png]", rows("SELECT ImageName FROM Backgrounds WHERE CategoryName='Textures'"));
        // heart_blue is absent because Hearts was already stored; only the new Stars pack is
        // added.
        assertEquals("[Funny Cats/cat_grey.png, Funny Cats/cat_orange.png, Hearts/heart_pink.png, Hearts/heart_red.png,"
                + " Stars/star.png]", rows("SELECT CategoryName||'/'||Images FROM Sticker"));
        // The new entry follows the rows already stored.
        assertEquals("[gold, silver, bronze]", rows("SELECT DirName FROM Shimmer"));
        // Classic/C.png is absent because only the new Script category is added.
        assertEquals("[Bold/A.png, Bold/B.png, Classic/A.png, Classic/B.png, Script/A.png]",
                rows("SELECT ABCCategoryName||'/'||ABC FROM ABCs"));
        assertEquals("[3]", rows("SELECT COUNT(*) FROM Directories"));
    }

    @Test
    public void aCatalogueMissingTheLettersKeyDecodesNothing() throws Exception {
        JSONObject catalogue = sampleCatalogue();
        catalogue.remove("ABCs");
        serve(catalogue);

        DownloadService service = start();
        // Waits until the Volley request has delivered its response. The test then waits one more
        // second, giving any writes time to land before it counts.
        TestSupport.waitFor(() -> service.jsonObjRequest.hasHadResponseDelivered());
        long end = System.currentTimeMillis() + 1000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        // The five counts are summed in one query, so a single row of "0" means every table is
        // empty.
        assertEquals("[0]", rows("SELECT (SELECT COUNT(*) FROM Directories) + (SELECT COUNT(*) FROM Backgrounds)"
                + " + (SELECT COUNT(*) FROM Sticker) + (SELECT COUNT(*) FROM Shimmer) + (SELECT COUNT(*) FROM ABCs)"));
        // With the ABCs key missing, the service is expected not to reach its self-stop.
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aDirectoryEntryWithoutThemesRollsBackItsStepAndTheNextStepsStillWrite() throws Exception {
        JSONObject catalogue = sampleCatalogue();
        // Only the first category, City (names are sorted), loses its Theme array. Even so, the
        // Directories count below is 0, so Nature's two themes are not kept either.
        catalogue.getJSONArray("Directories").getJSONObject(0).remove("Theme");
        serve(catalogue);
        sync();
        assertEquals("[0]", rows("SELECT COUNT(*) FROM Directories"));
        assertEquals("[8]", rows("SELECT COUNT(*) FROM Backgrounds"));
        assertEquals("[4]", rows("SELECT COUNT(*) FROM ABCs"));
    }

    /**
     * The constructor is private, so start is the only way to reach catalogue(). Port 0 takes any
     * free port, and the server is stopped right after the catalogue is read.
     */
    private static JSONObject sampleCatalogue() throws Exception {
        ContentServer sample = ContentServer.start(new File("stubs/content"), 0);
        JSONObject catalogue = new JSONObject(sample.catalogue());
        sample.stop();
        return catalogue;
    }

    /** Serves catalogue as the app's catalogue, from a folder of its own. */
    private void serve(JSONObject catalogue) throws Exception {
        // The served folder holds only partial.json.
        Files.writeString(tmp.getRoot().toPath().resolve("partial.json"), catalogue.toString());
        server = TestSupport.startServer(tmp.getRoot());
        // commit writes the preference synchronously, so it is set before the service starts.
        TestSupport.app().getSharedPreferences(AppPrefs.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("FileName", "partial.json").commit();
    }

    /** MainActivity starts the service; the host creates it, as StartApp does. */
    private static DownloadService start() {
        // Robolectric does not run started services itself. getNextStartedService returns the
        // intent MainActivity sent, and create() runs the service's onCreate.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return Robolectric.buildService(DownloadService.class, shadowOf(main.getApplication()).getNextStartedService())
                .create().get();
    }

    private static void sync() {
        DownloadService service = start();
        // Blocks until the service calls stopSelf, which marks the end of a sync.
        TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    /**
     * Opens the database by name, reads column 0 of each row as a string, and formats the list as
     * "[a, b]". A COUNT query gives "[n]".
     */
    private static String rows(String sql) {
        SQLiteDatabase db = TestSupport.app().openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0));
            }
        }
        db.close();
        return rows.toString();
    }
}
