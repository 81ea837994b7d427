package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.account.Account;

import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job "gifts on chapter pages": a gift the server holds for the book shows on the reading page;
 * tapping it shows the gift, taking it without a signed-in session goes to the login page, and
 * throwing it away is kept by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingGiftTest {

    @Test
    public void bookGiftShowsAsksForLoginAndIsThrownAway() throws Exception {
        String base = LocalServer.start();
        APP.initAPPData();
        File store = LocalServer.store();
        // A fresh image loader: an earlier test's fling may have left loads paused, and a test that
        // ends within the loader's batch delay drops its posted delivery, so no later batch is sent.
        Field loader = VolleyLoader.class.getDeclaredField("instance");
        loader.setAccessible(true);
        loader.set(null, null);
        new File(store, "reader/pendants/0").mkdirs();
        Files.copy(Paths.get("src/main/res/raw/bookfeed.png"), new File(store, "reader/gift.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        long now = System.currentTimeMillis() / 1000;
        Files.write(new File(store, "reader/pendants/0/7.json").toPath(), ("{\"id\":7,\"name\":\"Tea\",\"act_type\":\"pendant\","
                + "\"start_time\":" + (now - 60) + ",\"end_time\":" + (now + 3600) + ",\"book_id\":\"0\",\"imageIcon\":\""
                + base + "/store/reader/gift.png\",\"imagePic\":\"" + base + "/store/reader/gift.png\"}").getBytes("UTF-8"));
        File txt = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gift.txt");
        Files.write(txt.toPath(), "Chapter 1\nA plain page of text.\n".getBytes("UTF-8"));

        ActivityController<?>[] c = new ActivityController<?>[1];
        BookBrowserFragment reader = BookBrowserTxtTest.open(txt, c);
        View root = c[0].get().getWindow().getDecorView();
        View gift = null;
        for (int i = 0; i < 200 && gift == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // the icon's delivery is posted with a delay
            gift = BookBrowserTxtTest.find(root, null, R.id.prirozo_floatview);
        }
        assertNotNull("the book's gift shows on the page", gift);
        gift.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View pic = ShadowDialog.getLatestDialog().findViewById(R.id.gift_pic);
        for (int i = 0; i < 100 && !reader.bottomBar.imageLoaded; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue("the gift's image loads", reader.bottomBar.imageLoaded);
        Thread.sleep(600); // the gift drops a tap within 500 ms of the last tap, an earlier test's too
        pic.performClick();
        Intent next = Shadows.shadowOf(c[0].get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(new File(store, "reader/taken").list());

        // Dragged onto the bin that shows while it moves, the gift is thrown away, and the
        // server keeps it from the user.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        gift = BookBrowserTxtTest.find(root, null, R.id.prirozo_floatview);
        View layer = (View) gift.getParent();
        gift.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        gift.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 60, 0));
        ShadowLooper.idleMainLooper();
        float x = layer.getWidth() / 2f - gift.getX() - gift.getWidth() / 2f;
        gift.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 5000, 0));
        gift.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5000, 0));
        String user = Account.getInstance().getUserName();
        File taken = new File(store, "reader/taken/" + (TextUtils.isEmpty(user) ? "guest" : user));
        for (int i = 0; i < 100 && !taken.isFile(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("7\n", new String(Files.readAllBytes(taken.toPath()), "UTF-8"));
        assertNull(BookBrowserTxtTest.find(root, null, R.id.prirozo_floatview));
        new File(store, "reader/pendants/0/7.json").delete(); // later tests in this JVM see no gift
        taken.delete();
    }
}
