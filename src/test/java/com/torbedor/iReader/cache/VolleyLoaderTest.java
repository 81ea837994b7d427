package com.torbedor.iReader.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.torbedor.iReader.cache.base.ErrorVolley;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** A cover loaded by URL: placeholder first, then the bitmap, then served from the memory cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VolleyLoaderTest {

    private final List<Bitmap> delivered = new ArrayList<>();
    private final List<Boolean> immediate = new ArrayList<>();

    private final ImageListener listener = new ImageListener() {
        @Override
        public void onResponse(ImageContainer response, boolean isImmediate) {
            delivered.add(response.getBitmap());
            immediate.add(isImmediate);
        }

        @Override
        public void onErrorResponse(ErrorVolley error) {
            throw new AssertionError(error);
        }
    };

    @Test
    public void coverIsFetchedOnceThenServedFromCache() throws Exception {
        Bitmap cover = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        cover.compress(Bitmap.CompressFormat.PNG, 100, png);
        String url = LocalServer.start() + "/cover/1.png";
        LocalServer.register("/cover/", ex -> LocalServer.send(ex, 200, "image/png", png.toByteArray()));

        VolleyLoader.getInstance().get(url, "cover_1", listener);
        assertNull(delivered.get(0));
        for (int i = 0; i < 500 && delivered.size() < 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(30, delivered.get(1).getWidth());
        assertEquals(Color.RED, delivered.get(1).getPixel(5, 5));
        assertNotNull(VolleyLoader.getInstance().getCachedBitmap("cover_1"));

        VolleyLoader.getInstance().get(url, "cover_1", listener);
        assertEquals(3, delivered.size());
        assertEquals(false, immediate.get(2));
        assertEquals(40, delivered.get(2).getHeight());
    }
}
