package com.torbedor.iReader.online.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** A store page's purchase goes to the Alipay stand-in, which answers unpaid: the page is told the payment failed. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobTest {

    @Test
    public void alipayRechargeAnswersUnpaid() throws Exception {
        LocalServer.start();
        ActivityWeb store = OnlinePages.openStore();
        OnlinePages.command(store, "{\"Action\":\"recharge\",\"Data\":{\"ChargingType\":\"alipay\","
                + "\"Charging\":{\"Payinfo\":\"partner=\\\"2088\\\"&total_fee=\\\"1.00\\\"\"}}}");
        String url = "";
        for (int i = 0; i < 20 && !url.startsWith("javascript:alipay_status"); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            url = String.valueOf(Shadows.shadowOf(store.mCustomWebView).getLastLoadedUrl());
        }
        assertTrue(url, url.startsWith("javascript:alipay_status(false,"));
    }
}
