package com.torbedor.iReader.cartoon.ui;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.cartoon.CartoonVolume;
import com.torbedor.iReader.cartoon.view.CartoonPageView;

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

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/**
 * A chapter tapped in the chapter list whose fee request fails (no such chapter on the server): the reader shows
 * its retry view, and a free chapter tapped next is served and shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonChapterFeeFailTest {

    /** The first shown view of the type; a page view only when it shows the chapter's image (chapter > 0) or its retry. */
    private static View find(View view, Class<?> type, int chapter) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view) && (!(view instanceof CartoonPageView) || (chapter > 0
                ? view.getTag(R.id.tag_key) instanceof CartoonVolume.CartoonPage && ((CartoonPageView) view).getBitmap() != null
                && ((CartoonVolume.CartoonPage) view.getTag(R.id.tag_key)).volume.index == chapter
                : ((CartoonPageView) view).isErrorShown()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, chapter);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View await(ActivityController<ActivityCartoon> reader, int chapter) throws InterruptedException {
        View root = reader.get().getWindow().getDecorView();
        for (int i = 0; i < 200 && find(root, CartoonPageView.class, chapter) == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Dialog alert = ShadowDialog.getLatestDialog();
            if (alert != null && alert.isShowing() && alert.findViewById(android.R.id.button1) != null) {
                alert.findViewById(android.R.id.button1).performClick(); // pages may load over mobile data
            }
            Thread.sleep(50); // the head, its fee and the pages are asked on their own threads
        }
        return find(root, CartoonPageView.class, chapter);
    }

    /** A real touch, down and up, at the view's centre. */
    static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The reader's menu, Chapters, then the chapter's row: the reader comes back to the front with it. */
    static void openFromList(ActivityController<ActivityCartoon> reader, int chapter) throws InterruptedException {
        reader.get().onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(reader.get(), reader.get().cartoonReadWindow.findViewById(0)); // Chapters, the menu's first item
        reader.pause();
        ActivityController<ActivityCartoonChapters> chapters = Robolectric.buildActivity(ActivityCartoonChapters.class,
                Shadows.shadowOf(reader.get()).getNextStartedActivity()).setup();
        reader.stop();
        for (int i = 0; i < 100 && chapters.get().chapterAdapter.getCount() < 5; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50); // the list loads on its own thread
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ListView list = (ListView) find(chapters.get().getWindow().getDecorView(), ListView.class, 0);
        tap(chapters.get(), list.getChildAt(chapter - 1 - list.getFirstVisiblePosition()));
        chapters.pause();
        reader.newIntent(Shadows.shadowOf(chapters.get()).getNextStartedActivity()).restart().resume();
        chapters.stop().destroy();
    }

    /** Comic 16 with chapters 1-3 on the server, opened from the shelf at chapter 1, which shows. */
    static ActivityController<ActivityCartoon> openFrogs() throws Exception {
        String base = LocalServer.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        APP.initAPPData();
        APP.setCurrActivity(null);
        File list = new File(LocalServer.store(), "cartoon/16/list.json");
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), ("{\"attr\":{\"bookId\":\"16\",\"bookName\":\"Frogs\",\"totalcp\":5,\"author\":\"A\","
                + "\"cs\":\"N\",\"version\":1},\"freecp\":[1,2,3],\"chapters\":[{\"id\":1,\"chapterName\":\"One\",\"size\":10},"
                + "{\"id\":2,\"chapterName\":\"Two\",\"size\":20},{\"id\":3,\"chapterName\":\"Three\",\"size\":30},"
                + "{\"id\":4,\"chapterName\":\"Four\",\"size\":40},{\"id\":5,\"chapterName\":\"Five\",\"size\":50}]}").getBytes("UTF-8"));
        for (int chapter = 1; chapter <= 3; chapter++) { // on the server; chapter 5 is not
            File head = new File(LocalServer.store(), "books/16/" + chapter + ".chap");
            head.getParentFile().mkdirs();
            Files.write(head.toPath(), ("{\"bookID\":\"16\",\"bookName\":\"Frogs\",\"chapID\":" + chapter + ",\"chapName\":\"C\","
                    + "\"pageList\":[{\"index\":1,\"type\":\"png\",\"url\":\"" + base + "/store/cartoon/16/" + chapter + "_1.png\","
                    + "\"width\":600,\"height\":800}]}").getBytes("UTF-8"));
            Files.write(new File(LocalServer.store(), "cartoon/16/" + chapter + "_1.png").toPath(), android.util.Base64.decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0));
        }
        CartoonUtils.openOrCreateBook("16", 1, 1, "Frogs", 0, false, null); // on the shelf
        CartoonUtils.openCartoon(16, 1, 1);
        ActivityController<ActivityCartoon> reader = Robolectric.buildActivity(ActivityCartoon.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        assertNotNull("chapter 1 shows", await(reader, 1));
        return reader;
    }

    @Test
    public void aChapterWhoseFeeFailsShowsRetryAndAFreeChapterIsServedNext() throws Exception {
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch jumped = new CountDownLatch(1);
        LocalServer.register("/store/books/16/3.chap", exchange -> { // fetched ahead while chapter 1 is read
            asked.countDown();
            try {
                jumped.await(20, TimeUnit.SECONDS); // its head comes after the jump to chapter 5
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            LocalServer.sendFile(exchange, new File(LocalServer.store(), "books/16/3.chap"), "application/octet-stream");
        });
        ActivityController<ActivityCartoon> reader = openFrogs();
        for (int i = 0; i < 200 && asked.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        openFromList(reader, 5);
        jumped.countDown();
        assertNotNull("the retry view shows", await(reader, 0));

        openFromList(reader, 3); // free, its head fetched ahead
        assertNotNull("chapter 3 is served and shows", await(reader, 3));
        reader.get().onBackPressed(); // the reader leaves, its head worker with it
    }

    @Test
    public void aChapterWhoseFeeAnswerIsABusyPageShowsRetryAndTheNextChapterIsServed() throws Exception {
        ActivityController<ActivityCartoon> reader = openFrogs();
        LocalServer.register("/api/chap/fee", exchange -> LocalServer.send(exchange, 200, "text/html",
                "<html>Busy, try again later</html>".getBytes("UTF-8")));
        openFromList(reader, 3);
        assertNotNull("the retry view shows", await(reader, 0));

        new localserver.FeeEndpoints().register(); // the server answers fee requests again
        openFromList(reader, 2);
        assertNotNull("chapter 2 is served and shows", await(reader, 2));
        reader.get().onBackPressed();
    }
}
