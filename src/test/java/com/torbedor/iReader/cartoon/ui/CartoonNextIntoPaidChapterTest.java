package com.torbedor.iReader.cartoon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.ui.fragment.UnreadBadgeTest;

import com.vellelor.xincao.xdxssq.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.fee.AssetSaveManager;
import localserver.FeeEndpoints;
import localserver.LocalServer;

/**
 * The menu's Next from a comic's last free chapter opens the paid chapter's fee screen; declined, the reader reads on:
 * Prev opens the chapter before, and Next into the paid chapter asks its fee again; a Buy then declined on the paid
 * chapter's pay panel leaves the panel with its fee.
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonNextIntoPaidChapterTest {

    /** The menu's Next or Pre button; MENU first when the menu is not open (it stays open after a tap). */
    /** The server's answer at the path waits till the test lets it go (asked counts down as it is asked); then the stand-in's own endpoints are served again and answer it. */
    public static void holdAnswer(String path, CountDownLatch asked, CountDownLatch letGo, Runnable serveAgain) {
        String base = LocalServer.start();
        LocalServer.register(path, exchange -> {
            asked.countDown();
            try {
                letGo.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            serveAgain.run();
            java.net.URLConnection answer = new java.net.URL(base + exchange.getRequestURI()).openConnection();
            LocalServer.send(exchange, 200, answer.getContentType(), answer.getInputStream().readAllBytes());
        });
    }

    private static void menu(ActivityController<ActivityCartoon> reader, String button) {
        if (reader.get().cartoonReadWindow == null) {
            reader.get().onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        CartoonChapterFeeFailTest.tap(reader.get(), reader.get().cartoonReadWindow.findViewWithTag(button));
    }

    /** The fee screen the reader opened: its page's address; it is closed with Back and the reader is told. */
    private static String declineFee(ActivityController<ActivityCartoon> reader) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            intent = Shadows.shadowOf(reader.get()).getNextStartedActivity();
        }
        assertEquals(ActivityFee.class.getName(), intent == null ? null : intent.getComponent().getClassName());
        reader.pause();
        ActivityController<ActivityFee> fee = Robolectric.buildActivity(ActivityFee.class, intent).setup();
        reader.stop();
        String shown = Shadows.shadowOf(fee.get().mCustomWebView).getLastLoadedUrl();
        fee.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        fee.pause();
        Shadows.shadowOf(reader.get()).receiveResult(intent, Shadows.shadowOf(fee.get()).getResultCode(), null);
        reader.restart().resume();
        fee.stop().destroy();
        return shown;
    }

    @Test
    public void afterDecliningTheFeeOfTheNextChapterTheReaderReadsOn() throws Exception {
        String base = LocalServer.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        APP.initAPPData();
        APP.setCurrActivity(null);
        new File(LocalServer.store(), "cartoon/17").mkdirs();
        for (int chapter = 2; chapter <= 4; chapter++) { // on the server, read scrolling; chapter 4 must be bought
            File head = new File(LocalServer.store(), "books/17/" + chapter + ".chap");
            head.getParentFile().mkdirs();
            Files.write(head.toPath(), ("{\"bookID\":\"17\",\"bookName\":\"Bees\",\"chapID\":" + chapter + ",\"chapName\":\"C\",\"openType\":1,"
                    + "\"pageList\":[{\"index\":1,\"type\":\"png\",\"url\":\"" + base + "/store/cartoon/17/" + chapter + "_1.png\","
                    + "\"width\":600,\"height\":800}]}").getBytes("UTF-8"));
            Files.write(new File(LocalServer.store(), "cartoon/17/" + chapter + "_1.png").toPath(), android.util.Base64.decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0));
        }
        CartoonUtils.openOrCreateBook("17", 3, 1, "Bees", 0, false, null); // on the shelf, read up to chapter 3
        CartoonUtils.openCartoon(17, 3, 1);
        ActivityController<ActivityCartoon> reader = Robolectric.buildActivity(ActivityCartoon.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch tapped = new CountDownLatch(1);
        holdAnswer("/api/chap/fee", asked, tapped, () -> new FeeEndpoints().register()); // chapter 4's fee, asked ahead, answers after the tap on Next
        assertNotNull("chapter 3 shows", CartoonChapterFeeFailTest.await(reader, 3));
        for (int i = 0; i < 100 && asked.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }

        menu(reader, "Next");
        tapped.countDown();
        String order = declineFee(reader);
        assertTrue(order, order.contains("bid=17&cp=4&save_assets=1&page=order"));

        menu(reader, "Pre");
        assertNotNull("chapter 2 shows", CartoonChapterFeeFailTest.await(reader, 2));

        menu(reader, "Next"); // chapter 3, held
        assertNotNull("chapter 3 shows", CartoonChapterFeeFailTest.await(reader, 3));
        for (int i = 0; i < 20; i++) { // read a while: chapter 4 is fetched ahead
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertNull("no fee screen while chapter 3 is read", Shadows.shadowOf(reader.get()).peekNextStartedActivity());
        menu(reader, "Next");
        order = declineFee(reader);
        assertTrue("chapter 4 asks its fee again: " + order, order.contains("bid=17&cp=4&save_assets=1&page=order"));
        reader.get().onBackPressed(); // the reader leaves, its head worker with it
    }

    @After
    public void signOut() throws Exception {
        UnreadBadgeTest.setSession("");
    }

    @Test
    public void aDeclinedBuyOnThePayPanelAfterADeclinedNextKeepsThePanel() throws Exception {
        File head = new File(LocalServer.store(), "books/16/4.chap"); // chapter 4 must be bought
        head.getParentFile().mkdirs();
        Files.write(head.toPath(), "{}".getBytes("UTF-8"));
        ActivityController<ActivityCartoon> reader = CartoonChapterFeeFailTest.openFrogs();
        CartoonChapterFeeFailTest.openFromList(reader, 3);
        assertNotNull("chapter 3 shows", CartoonChapterFeeFailTest.await(reader, 3));
        menu(reader, "Next");
        declineFee(reader);
        reader.get().onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)); // the menu closes
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        CartoonPagerChaptersTest.swipe(reader, true);
        View root = reader.get().getWindow().getDecorView();
        View pager = reader.get().findViewById(R.id.cartoon_content_vp);
        for (int i = 0; i < 100 && (CartoonPaidChapterTest.sale(root) == null || pager.getScrollX() % pager.getWidth() != 0); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            pager.computeScroll(); // a frame of the page's scroll
            Thread.sleep(50);
        }
        assertNotNull("chapter 4's pay panel shows", CartoonPaidChapterTest.sale(root));
        Account.getInstance().refreshLoginState(RuntimeEnvironment.getApplication(), null); // the device's user id
        Account.getInstance().updateUser("comicbuyer", "1");
        UnreadBadgeTest.setSession("test");
        CartoonChapterFeeFailTest.tap(reader.get(), ((ViewGroup) CartoonPaidChapterTest.sale(root).getChildAt(2)).getChildAt(0));
        declineFee(reader);
        for (int i = 0; i < 40; i++) { // a while after the fee screen closed
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertNotNull("the pay panel stays", CartoonPaidChapterTest.sale(root));
        assertNotNull("its fee session stays", AssetSaveManager.getInstance().getCartoon());
        reader.get().onBackPressed();
        Files.delete(head.toPath()); // comic 16's other tests read chapter 4 as free
    }
}
