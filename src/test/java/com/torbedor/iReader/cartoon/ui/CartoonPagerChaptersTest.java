package com.torbedor.iReader.cartoon.ui;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.iReader.cartoon.view.CartoonViewPager;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import localserver.LocalServer;

/**
 * Swiping through a comic's server chapters shows each chapter's own pages: the next chapter's, whose head comes
 * while the tail slot is held beside the page read, and the previous one's, put before a chapter opened from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonPagerChaptersTest {

    /** The width of the image on screen once one shows (page P of chapter C is 10 * C + P wide), 0 for none. */
    private static int shownWidth(ActivityController<ActivityCartoon> reader) throws InterruptedException {
        CartoonViewPager pager = reader.get().findViewById(R.id.cartoon_content_vp);
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            pager.computeScroll(); // a frame of the page's scroll
            Dialog alert = ShadowDialog.getLatestDialog();
            if (alert != null && alert.isShowing() && alert.findViewById(android.R.id.button1) != null) {
                alert.findViewById(android.R.id.button1).performClick(); // pages may load over mobile data
            }
            for (int n = 0; n < pager.getChildCount(); n++) {
                CartoonPageView page = (CartoonPageView) pager.getChildAt(n);
                if (page.getLeft() == pager.getScrollX() && page.getBitmap() != null) {
                    return page.getBitmap().getWidth();
                }
            }
            Thread.sleep(50); // heads and pages come on their own threads
        }
        return 0;
    }

    /** A real swipe across the reader, to the next page or back. */
    static void swipe(ActivityController<ActivityCartoon> reader, boolean forward) {
        View root = reader.get().getWindow().getDecorView();
        float y = root.getHeight() / 2f;
        float from = root.getWidth() * (forward ? 0.9f : 0.1f);
        float to = root.getWidth() * (forward ? 0.1f : 0.9f);
        long t = SystemClock.uptimeMillis();
        reader.get().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            reader.get().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        reader.get().dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
    }

    @Test
    public void swipingThroughServerChaptersShowsEachChaptersOwnPages() throws Exception {
        String base = LocalServer.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        APP.initAPPData();
        APP.setCurrActivity(null);
        File list = new File(LocalServer.store(), "cartoon/19/list.json");
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), ("{\"attr\":{\"bookId\":\"19\",\"bookName\":\"Owls\",\"totalcp\":3,\"author\":\"A\",\"cs\":\"N\","
                + "\"version\":1},\"freecp\":[1,2,3],\"chapters\":[{\"id\":1,\"chapterName\":\"One\",\"size\":10},"
                + "{\"id\":2,\"chapterName\":\"Two\",\"size\":10},{\"id\":3,\"chapterName\":\"Three\",\"size\":10}]}").getBytes("UTF-8"));
        for (int chapter = 1; chapter <= 3; chapter++) { // the fee stand-in's free chapters
            File head = new File(LocalServer.store(), "books/19/" + chapter + ".chap");
            head.getParentFile().mkdirs();
            Files.write(head.toPath(), ("{\"bookID\":\"19\",\"bookName\":\"Owls\",\"chapID\":" + chapter + ",\"chapName\":\"C\",\"pageList\":["
                    + "{\"index\":1,\"type\":\"png\",\"url\":\"" + base + "/store/cartoon/19/" + chapter + "_1.png\",\"width\":600,\"height\":800},"
                    + "{\"index\":2,\"type\":\"png\",\"url\":\"" + base + "/store/cartoon/19/" + chapter + "_2.png\",\"width\":600,\"height\":800}]}")
                    .getBytes("UTF-8"));
            for (int page = 1; page <= 2; page++) {
                ImageIO.write(new BufferedImage(10 * chapter + page, 8, BufferedImage.TYPE_INT_RGB), "png",
                        new File(LocalServer.store(), "cartoon/19/" + chapter + "_" + page + ".png"));
            }
        }
        CartoonUtils.openOrCreateBook("19", 1, 2, "Owls", 0, false, null); // on the shelf, read to chapter 1's last page
        CartoonUtils.openCartoon(19, 1, 2);
        ActivityController<ActivityCartoon> reader = Robolectric.buildActivity(ActivityCartoon.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        assertEquals("chapter 1 page 2", 12, shownWidth(reader)); // chapter 2's head comes after, the tail slot held beside
        swipe(reader, true);
        assertEquals("chapter 2 page 1", 21, shownWidth(reader));

        CartoonChapterFeeFailTest.openFromList(reader, 3);
        assertEquals("chapter 3 page 1", 31, shownWidth(reader));
        swipe(reader, false);
        assertEquals("chapter 2 page 2", 22, shownWidth(reader));
        swipe(reader, false);
        assertEquals("chapter 2 page 1", 21, shownWidth(reader));
        reader.get().onBackPressed(); // the reader leaves, its head worker with it
    }
}
