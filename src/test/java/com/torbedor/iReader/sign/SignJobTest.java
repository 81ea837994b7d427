package com.torbedor.iReader.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.online.ui.OnlinePages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** Daily sign-in: the sign page opens, its button signs once (a second time is refused), the app reads the new state. */
@RunWith(RobolectricTestRunner.class)
public class SignJobTest {

    private static String post(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new java.net.URL(url).openConnection();
        c.setRequestMethod("POST");
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void signOnceAndSeeTheDays() throws Exception {
        LocalServer.start();
        Account.getInstance().updateUser("sreader", "sreader");
        ActivityWeb store = OnlinePages.openStore();
        SignController.getInstance().onSignClick();
        ActivityOnline page = OnlinePages.open(store, ActivityOnline.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String url = Shadows.shadowOf(page.mCustomWebView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(LocalServer.start() + "/api/sign/jump_default?"));
        String html = OnlinePages.get(url);
        String doUrl = LocalServer.start() + html.replaceAll("(?s).*x.open\\('POST','([^']*)'.*", "$1");
        assertTrue(post(doUrl).contains("\"consec_times\":1"));
        assertTrue(post(doUrl).contains("already signed in today"));

        OnlinePages.click(page.mCustomWebView, html, "do_command\\('(.*?)'\\)");
        for (int i = 0; i < 40 && !SignController.getInstance().getSignData().isSigned; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        assertTrue(SignController.getInstance().getSignData().isSigned);
        assertEquals(1, SignController.getInstance().getSignData().consecTimes);
        assertEquals(1, SignController.getInstance().getSignData().accumulateTimes);
    }
}
