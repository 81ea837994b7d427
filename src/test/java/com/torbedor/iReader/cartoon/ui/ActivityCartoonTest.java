package com.torbedor.iReader.cartoon.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.iReader.cartoon.view.CartoonViewPager;
import com.torbedor.iReader.cartoon.view.ZoomImageView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import localserver.LocalServer;

/**
 * Opening a comic: the pages of a chapter on disk and of one on the server stand-in show, a swipe turns the
 * page, a double tap zooms it, and the place is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityCartoonTest {
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0);

    @BeforeClass
    public static void startServer() {
        LocalServer.start(); // before the app reads URL's base
    }

    @Before
    public void setUp() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        APP.initAPPData(); // as the start does before the shelf shows
        APP.setCurrActivity(null); // no screen of an earlier test stays in front
    }

    /** Chapter 1 of comic 7 as a downloaded chapter file: its head and two pages. */
    private static void writeChapter() throws Exception {
        File file = new File(PATH.getPaintPath("7", "1"));
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("header"));
            zip.write(("{\"bookID\":\"7\",\"bookName\":\"Cats\",\"chapID\":1,\"chapName\":\"One\",\"pageList\":["
                    + "{\"index\":1,\"type\":\"png\",\"url\":\"\",\"width\":600,\"height\":800},"
                    + "{\"index\":2,\"type\":\"png\",\"url\":\"\",\"width\":600,\"height\":800}]}").getBytes("UTF-8"));
            for (String page : new String[] {"1", "2"}) {
                zip.putNextEntry(new ZipEntry(page));
                zip.write(PNG);
            }
        }
    }

    private static View find(View view, Class<?> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view) && (!(view instanceof CartoonPageView) || ((CartoonPageView) view).getBitmap() != null)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the comic at the chapter as the app does, and waits for a page to show. */
    private static ActivityController<ActivityCartoon> open(int comic, int chapter) throws InterruptedException {
        CartoonUtils.openCartoon(comic, chapter, 1);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityCartoon.class.getName(), intent.getComponent().getClassName());
        ActivityController<ActivityCartoon> controller = Robolectric.buildActivity(ActivityCartoon.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        for (int i = 0; i < 100 && find(root, CartoonPageView.class) == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Dialog alert = ShadowDialog.getLatestDialog();
            if (alert != null && alert.isShowing() && alert.findViewById(android.R.id.button1) != null) {
                alert.findViewById(android.R.id.button1).performClick(); // pages may load over mobile data
            }
            Thread.sleep(50); // the head and the pages load on their own threads
        }
        assertNotNull("no page shows", find(root, CartoonPageView.class));
        return controller;
    }

    @Test
    public void aChapterOfTheServerShows() throws Exception {
        String base = LocalServer.start();
        File head = new File(LocalServer.store(), "books/9/2.chap");
        head.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(head)) {
            out.write(("{\"bookID\":\"9\",\"bookName\":\"Dogs\",\"chapID\":2,\"chapName\":\"Two\",\"pageList\":["
                    + "{\"index\":1,\"type\":\"png\",\"url\":\"" + base + "/store/cartoon/9/2_1.png\",\"width\":600,\"height\":800}]}")
                    .getBytes("UTF-8"));
        }
        File page = new File(LocalServer.store(), "cartoon/9/2_1.png");
        page.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(page)) {
            out.write(PNG);
        }
        open(9, 2);
    }

    @Test
    public void aLocalChapterShowsAndASwipeIsKeptAsThePlace() throws Exception {
        writeChapter();
        CartoonUtils.openOrCreateBook("7", 1, 1, "Cats", 0, false, null);
        ActivityController<ActivityCartoon> controller = open(7, 1);
        View root = controller.get().getWindow().getDecorView();
        CartoonViewPager pager = (CartoonViewPager) find(root, CartoonViewPager.class);
        pager.setCurrentPosition(pager.getCurrentPosition() + 1, false);
        ShadowLooper.idleMainLooper();
        controller.pause();
        assertArrayEquals(new int[] {1, 2},
                CartoonUtils.parseOpenPosition(DBAdapter.getInstance().queryBookID(7).mReadPosition));
    }

    /** The width the page's image is drawn at, once the view has drawn. */
    private static float drawnWidth(ZoomImageView image) throws Exception {
        image.computeScroll();
        image.draw(new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888)));
        Field rect = ZoomImageView.class.getDeclaredField("imageRect");
        rect.setAccessible(true);
        return ((RectF) rect.get(image)).width();
    }

    @Test
    public void aDoubleTapZoomsThePage() throws Exception {
        writeChapter();
        View page = find(open(7, 1).get().getWindow().getDecorView(), CartoonPageView.class);
        ZoomImageView image = (ZoomImageView) find(page, ZoomImageView.class);
        float fit = drawnWidth(image);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            image.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, image.getWidth() / 2, image.getHeight() / 2, 0));
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the zoom animates
        float zoomed = drawnWidth(image);
        assertTrue(fit + " -> " + zoomed, fit > 0 && Math.abs(zoomed - fit * 1.5f) < 1);
    }
}
