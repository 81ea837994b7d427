package com.torbedor.iReader.online.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** A book's Buy button on its store page opens the order page in ActivityReFee; paying there goes to the Alipay stand-in, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ReFeeJobTest {

    @Test
    public void buyOpensOrderPageWhosePaymentIsRefused() throws Exception {
        String base = LocalServer.start();
        File book = new File(LocalServer.store(), "shop/502/RiverSongs.txt");
        book.getParentFile().mkdirs();
        Files.write(book.toPath(), "Chapter 1\nThe river.\n".getBytes("UTF-8"));
        ActivityWeb store = OnlinePages.openStore();
        String detailUrl = base + "/api/book/detail?bid=502";
        OnlinePages.command(store, "{\"Action\":\"openWebPage\",\"Data\":\"" + detailUrl + "\"}");
        ActivityWebNoTitle detail = OnlinePages.open(store, ActivityWebNoTitle.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        OnlinePages.click(detail.mCustomWebView, OnlinePages.get(detailUrl), "data-buy='(.*?)'");
        ActivityReFee order = OnlinePages.open(detail, ActivityReFee.class);
        String orderUrl = Shadows.shadowOf(order.mCustomWebView).getLastLoadedUrl();
        assertTrue(orderUrl, orderUrl.startsWith(base + "/api/fee/order?bid=502"));

        OnlinePages.click(order.mCustomWebView, OnlinePages.get(orderUrl), "data-cmd='(.*?)'");
        String url = "";
        for (int i = 0; i < 20 && !url.startsWith("javascript:alipay_status"); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            url = String.valueOf(Shadows.shadowOf(order.mCustomWebView).getLastLoadedUrl());
        }
        assertTrue(url, url.startsWith("javascript:alipay_status(false,"));
    }
}
