package com.torbedor.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.vellelor.iReader.ui.activity.WelcomeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.util.SystemUtils;
import localserver.LocalServer;

/** The splash slot asks the ad stand-in's schedule: nothing when none is placed, the ad once one is, whose showing is reported with its placeholders filled in. */
@RunWith(RobolectricTestRunner.class)
public class AdSlotTest {

    /** Runs the ad service for each request AdManager hands it, until the schedule (and its image) are in. */
    static void runAdService(Application app, String cached) throws Exception {
        for (int i = 0; i < 100; i++) {
            Intent request = Shadows.shadowOf(app).getNextStartedService();
            if (request != null) {
                Robolectric.buildService(AdService.class, request).create().startCommand(0, 1);
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (SystemUtils.getScheduleFile(app) != null && (cached == null || new File(cached).exists())) {
                return;
            }
        }
    }

    @Test
    public void splashSlotShowsScheduledAdOrNone() throws Exception {
        String base = LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.torbedor.iReader.app.APP.initAdManager(); // the start screen's set-up: signer and app id

        AdManager.getInstance().requestSchedule(app);
        runAdService(app, null);
        assertFalse(new WelcomeAdView(host, new Handler()).showAd());

        File ads = new File(LocalServer.store(), "social/ads");
        ads.mkdirs();
        Bitmap image = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(new File(ads, "splash.jpeg"));
        image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        String url = base + "/store/social/ads/splash.jpeg";
        String placement = "{\"pos_id\":6,\"action\":{\"show_report_url\":\"" + base + "/shown?os=$$OS$$\"},"
                + "\"decision\":{\"push_type\":1,\"order\":1,\"chance\":100},"
                + "\"schedul\":{\"lifecycle\":[{\"sday\":\"2020-01-01 01:00:00\",\"eday\":\"2099-12-31 11:00:00\"}],"
                + "\"daily\":[{\"stime\":\"00:00\",\"etime\":\"23:59\"}],\"daytimes\":0}}";
        Files.write(new File(ads, "a1.json").toPath(), ("{\"adid\":\"a1\",\"platform\":{\"id\":0,\"showtime\":3000},"
                + "\"resource\":[{\"type\":0,\"url\":\"" + url + "\"}],\"placement\":[" + placement + "]}").getBytes("UTF-8"));

        AdManager.getInstance().requestSchedule(app);
        runAdService(app, SystemUtils.getCachedFilePath(url, 0));
        assertTrue(new File(SystemUtils.getCachedFilePath(url, 0)).exists());
        assertTrue(new WelcomeAdView(host, new Handler()).showAd());
        Intent report;
        do { // the shown ad reports itself with the placeholders filled in
            report = Shadows.shadowOf(app).getNextStartedService();
        } while (!String.valueOf(report.getStringExtra("url")).contains("/shown"));
        assertEquals(base + "/shown?os=Android", report.getStringExtra("url"));
    }
}
