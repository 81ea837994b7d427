package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.online.OnlineDownloadHelper;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.OnlinePages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import localserver.FeeEndpoints;
import localserver.LocalServer;

/** A paid chapter of a book in the reader: the reader opens the purchase page its fee request answered; billing refuses the pay. */
@RunWith(RobolectricTestRunner.class)
public class ReaderPaidChapterTest {

    @Test
    public void aPaidChapterShowsItsPurchasePage() throws Exception {
        LocalServer.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        int paid = FeeEndpoints.FREE_CHAPTERS + 2;
        File chapter = new File(LocalServer.store(), "books/41/" + paid + ".chap");
        chapter.getParentFile().mkdirs();
        Files.write(chapter.toPath(), "Chapter five".getBytes("UTF-8"));
        APP.initAPPData();
        File txt = new File(RuntimeEnvironment.getApplication().getFilesDir(), "serial.txt");
        Files.write(txt.toPath(), "Chapter 1\nA page of text.\n".getBytes("UTF-8"));
        ActivityController<?>[] reader = new ActivityController<?>[1];
        BookBrowserFragment f = BookBrowserTxtTest.open(txt, reader);

        // A page turn reaches a chapter not on the device: the layout engine asks for it (MSG_JNI_NEED_DOWN_CHAP).
        f.getHandler().obtainMessage(90009, 41, paid - 1).sendToTarget();
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            intent = next != null && ActivityFee.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        }
        assertNotNull("the purchase page opens", intent);
        ActivityFee fee = Robolectric.buildActivity(ActivityFee.class, intent).setup().get();
        ShadowWebView.LoadDataWithBaseURL page = Shadows.shadowOf(fee.mCustomWebView).getLastLoadDataWithBaseURL();
        assertNotNull("the purchase page shows", page);
        assertTrue(page.historyUrl, page.historyUrl.contains("bid=41&cp=" + paid));
        OnlinePages.click(fee.mCustomWebView, page.data, "data-cmd='(.*?)'"); // pay
        String shown = "";
        for (int i = 0; i < 20 && !"javascript:smsSendConfirm(false)".equals(shown); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            shown = Shadows.shadowOf(fee.mCustomWebView).getLastLoadedUrl();
        }
        assertEquals("the page is told the charge failed", "javascript:smsSendConfirm(false)", shown);
        assertFalse(new File(PATH.getChapPathName(41, paid - 1)).exists());
        OnlineDownloadHelper.getInstance().stop(); // the reader closes
    }
}
