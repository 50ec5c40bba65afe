/*
 * Runs a real catalogue sync from stubs/content through DownloadService, then checks each reader
 * of a new DatabaseAdapter. The expected counts and names come from that stub content. The server
 * is stopped before any read, so the readers can only be answering from rows already stored.
 */
package com.pridatia.photomaker.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.pridatia.photomaker.TestSupport;
import com.pridatia.photomaker.activities.MainActivity;
import com.pridatia.photomaker.bean.ABCBeans;
import com.pridatia.photomaker.bean.StickerBeans;
import com.pridatia.photomaker.server.ContentServer;
import com.pridatia.photomaker.services.DownloadService;

import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAdapterTest {

    @Test
    public void readersReturnWhatTheSyncStoredByCategoryAndGrouped() throws Exception {
        // Takes a free port and points both download settings at the server, so the sync fetches
        // from it.
        ContentServer server = TestSupport.startServer();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            DownloadService service = Robolectric.buildService(DownloadService.class,
                    shadowOf(main.getApplication()).getNextStartedService()).create().get();
            // The service stopping itself marks the end of the sync; waitFor fails after 30
            // seconds.
            TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
        } finally {
            server.stop();
        }
        // A new adapter on the application context reads the same database the service filled.
        DatabaseAdapter db = new DatabaseAdapter(TestSupport.app());
        assertEquals(3, db.getPIPMasterSize());
        assertEquals(3, db.getAllData().size());
        assertEquals(2, db.getAllCategoryName().size());
        assertEquals(2, db.getAllDataByCategory("Nature").size());
        assertEquals(2, db.getNoOfRecordByCategory("Backgrounds", "Textures"));
        // Comparing the mapped lists' strings checks both their contents and their order.
        assertEquals("[Textures/tx1.png, Textures/tx2.png]", db.getAllBackgrounds("Textures").stream()
                .map(b -> b.getCategoryName() + "/" + b.getImageName()).collect(Collectors.toList()).toString());
        // getAllStrickers gives one entry per sticker category, while getStickerByCategory below
        // gives that category's image names.
        assertEquals("[Funny Cats, Hearts]", db.getAllStrickers().stream().map(StickerBeans::getSticker)
                .collect(Collectors.toList()).toString());
        assertEquals("[cat_grey.png, cat_orange.png]", db.getStickerByCategory("Funny Cats").stream()
                .map(StickerBeans::getImages).collect(Collectors.toList()).toString());
        assertEquals(2, db.getAllShimmerData().size());
        // One entry per ABC category is expected, with Bold before Classic.
        assertEquals("[Bold, Classic]", db.getAllABCsByCategory().stream().map(ABCBeans::getCategoryName)
                .collect(Collectors.toList()).toString());
        assertEquals("[Classic/A.png, Classic/B.png]", db.getAllABCs("Classic").stream()
                .map(a -> a.getCategoryName() + "/" + a.getABCs()).collect(Collectors.toList()).toString());
    }
}
