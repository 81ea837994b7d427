package com.torbedor.iReader.cartoon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.iReader.cartoon.view.CartoonSaleView;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.OnlinePages;
import com.torbedor.iReader.ui.fragment.UnreadBadgeTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import localserver.FeeEndpoints;
import localserver.LocalServer;

/**
 * A paid chapter of a comic, opened in the reader without auto-order, shows the reader's own pay panel, not the chapter.
 * The fee session (FeeDownloadTask) keeps the comic's pay page (CartoonPayPage) that message 600 shows.
 * Its buy button opens the order page (ActivityFee), whose charge the billing stand-in refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonPaidChapterTest {

    private static boolean saleShown(View view) {
        return sale(view) != null;
    }

    static CartoonSaleView sale(View view) {
        if (view instanceof CartoonPageView && ((CartoonPageView) view).isSaleShown()) {
            return (CartoonSaleView) find(view, CartoonSaleView.class);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CartoonSaleView found = sale(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, Class<?> type) {
        for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? view : null;
    }


    @After
    public void signOut() throws Exception {
        UnreadBadgeTest.setSession("");
    }

    @Test
    public void aPaidChapterShowsThePayPanel() throws Exception {
        LocalServer.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        APP.initAPPData();
        APP.setCurrActivity(null);
        int paid = FeeEndpoints.FREE_CHAPTERS + 2;
        File head = new File(LocalServer.store(), "books/12/" + paid + ".chap");
        head.getParentFile().mkdirs();
        Files.write(head.toPath(), "{}".getBytes("UTF-8"));
        new File(LocalServer.store(), "cartoon/12").mkdirs();
        CartoonUtils.openCartoon(12, paid, 1);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityCartoon activity = Robolectric.buildActivity(ActivityCartoon.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 100 && !saleShown(root); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("the pay panel shows", saleShown(root));

        Account.getInstance().refreshLoginState(RuntimeEnvironment.getApplication(), null); // the device's user id
        Account.getInstance().updateUser("comicbuyer", "1");
        UnreadBadgeTest.setSession("test");
        ((ViewGroup) sale(root).getChildAt(2)).getChildAt(0).performClick(); // buy this chapter
        ActivityFee fee = OnlinePages.open(activity, ActivityFee.class);
        String orderUrl = Shadows.shadowOf(fee.mCustomWebView).getLastLoadedUrl();
        assertTrue(orderUrl, orderUrl.contains("/api/chap/fee?bid=12&cp=" + paid + "&save_assets=1&page=order"));
        OnlinePages.click(fee.mCustomWebView, OnlinePages.get(orderUrl), "data-cmd='(.*?)'");
        String shown = "";
        for (int i = 0; i < 20 && !"javascript:smsSendConfirm(false)".equals(shown); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            shown = Shadows.shadowOf(fee.mCustomWebView).getLastLoadedUrl();
        }
        assertEquals("the order page is told the charge failed", "javascript:smsSendConfirm(false)", shown);
    }
}
