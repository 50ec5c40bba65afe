/*
 * Checks that OverlayCategoryAdapter takes a category's favicon from the app's folder on external
 * storage when the file exists, and otherwise from the server. The stub server's favicon is 48
 * pixels wide and the local one written here is 8, so the drawable's width shows which source
 * filled a view. The test also checks that a late server load does not overwrite a cell already
 * recycled for a local file.
 */
package com.pridatia.photomaker.adapter;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridatia.photomaker.R;
import com.pridatia.photomaker.TestSupport;
import com.pridatia.photomaker.bean.OverlayBeans;
import com.pridatia.photomaker.server.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayCategoryAdapterTest {

    @Test
    public void showsTheLocalFaviconWhenPresentElseTheServers() throws Exception {
        ContentServer server = TestSupport.startServer();
        try {
            // At first only Glow has a local favicon; Sparkle's must come from the server.
            File glow = TestSupport.appFolder("Overlay/Glow/favicon.png");
            glow.getParentFile().mkdirs();
            Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            try (FileOutputStream out = new FileOutputStream(glow)) {
                red.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            OverlayCategoryAdapter adapter = new OverlayCategoryAdapter(TestSupport.app(), new ArrayList<>(Arrays.asList(
                    new OverlayBeans("Sparkle", "favicon.png", "sparkle1.png"), new OverlayBeans("Glow", "favicon.png", "glow1.png"))));
            // A cell still loading Sparkle's favicon from the server is recycled for Glow's local one.
            View cell = adapter.getView(0, null, new FrameLayout(TestSupport.app()));
            // The cell bound to Sparkle is reused for Glow before Sparkle's server load can
            // finish.
            adapter.getView(1, cell, new FrameLayout(TestSupport.app()));
            // A fresh Sparkle view shows when the server image has arrived; its 48-pixel width
            // confirms the source.
            ImageView fromServer = adapter.getView(0, null, new FrameLayout(TestSupport.app())).findViewById(R.id.imageView);
            TestSupport.waitFor(() -> fromServer.getDrawable() != null);
            assertEquals(48, fromServer.getDrawable().getIntrinsicWidth());
            // Waits another second while turning the looper, giving any load still pending for the
            // recycled cell time to land.
            long end = System.currentTimeMillis() + 1000;
            TestSupport.waitFor(() -> System.currentTimeMillis() > end);
            assertEquals(8, ((ImageView) cell.findViewById(R.id.imageView)).getDrawable().getIntrinsicWidth());

            File local = TestSupport.appFolder("Overlay/Sparkle/favicon.png");
            // Renaming Glow's folder to Sparkle's makes the 8-pixel file Sparkle's local favicon.
            glow.getParentFile().renameTo(local.getParentFile());
            ImageView fromFile = adapter.getView(0, null, new FrameLayout(TestSupport.app())).findViewById(R.id.imageView);
            // Checked right away with no waiting, so the local file must already be shown when
            // getView returns.
            assertEquals(8, fromFile.getDrawable().getIntrinsicWidth());
        } finally {
            server.stop();
        }
    }
}
