package com.pridatia.photomaker.adapter;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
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
            OverlayCategoryAdapter adapter = new OverlayCategoryAdapter(TestSupport.app(),
                    new ArrayList<>(Arrays.asList(new OverlayBeans("Sparkle", "favicon.png", "sparkle1.png"))));
            ImageView fromServer = adapter.getView(0, null, new FrameLayout(TestSupport.app())).findViewById(R.id.imageView);
            TestSupport.waitFor(() -> fromServer.getDrawable() != null);
            assertEquals(48, fromServer.getDrawable().getIntrinsicWidth());

            File local = TestSupport.appFolder("Overlay/Sparkle/favicon.png");
            local.getParentFile().mkdirs();
            Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            try (FileOutputStream out = new FileOutputStream(local)) {
                red.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ImageView fromFile = adapter.getView(0, null, new FrameLayout(TestSupport.app())).findViewById(R.id.imageView);
            assertEquals(8, fromFile.getDrawable().getIntrinsicWidth());
        } finally {
            server.stop();
        }
    }
}
