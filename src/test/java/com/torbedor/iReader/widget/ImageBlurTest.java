package com.torbedor.iReader.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The share card's blurred background, made without the native blur library. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageBlurTest {

    private static Bitmap halfWhiteHalfBlack() {
        Bitmap bmp = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 30; x++) {
            for (int y = 0; y < 40; y++) {
                bmp.setPixel(x, y, x < 15 ? Color.WHITE : Color.BLACK);
            }
        }
        return bmp;
    }

    @Test
    public void shareBackgroundIsBlurredAndDarkened() {
        // As ShareDialog calls it.
        Bitmap out = ImageBlur.scaleBlurAndTint(halfWhiteHalfBlack(), 30, 40, 5);
        assertEquals(30, out.getWidth());
        assertEquals(40, out.getHeight());
        int edge = Color.red(out.getPixel(15, 20));
        assertTrue("edge is grey: " + edge, edge > 20 && edge < 200);
        int white = Color.red(out.getPixel(0, 20));
        assertTrue("white side is dimmed: " + white, white < 255 && white > 150);
    }

    @Test
    public void radiusBelowOneGivesNoBitmap() {
        assertNull(ImageBlur.blurBitmap(null, halfWhiteHalfBlack(), 0));
    }
}
