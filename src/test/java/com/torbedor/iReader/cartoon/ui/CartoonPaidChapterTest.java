package com.torbedor.iReader.cartoon.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.cartoon.view.CartoonPageView;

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
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonPaidChapterTest {

    private static boolean saleShown(View view) {
        if (view instanceof CartoonPageView && ((CartoonPageView) view).isSaleShown()) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (saleShown(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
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
        View root = Robolectric.buildActivity(ActivityCartoon.class, intent).setup().get().getWindow().getDecorView();
        for (int i = 0; i < 100 && !saleShown(root); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("the pay panel shows", saleShown(root));
    }
}
