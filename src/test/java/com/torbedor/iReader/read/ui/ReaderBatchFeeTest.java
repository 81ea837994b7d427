package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.OnlineDownloadHelper;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.online.ui.CustomWebView;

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
import java.util.Scanner;

import localserver.LocalServer;

/** With a book open in the reader, a comic's batch page (ActivityReFee) hands its download on and closes: the fee flow ends once. */
@RunWith(RobolectricTestRunner.class)
public class ReaderBatchFeeTest {

    private static void put(String path, String text) throws Exception {
        File file = new File(LocalServer.store(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    @Test
    public void batchPageOverReaderEndsOnce() throws Exception {
        String base = LocalServer.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        put("cartoon/78/list.json", "{\"attr\":{\"bookId\":\"78\",\"bookName\":\"Comic\",\"totalcp\":1,\"author\":\"A\",\"cs\":\"Y\","
                + "\"version\":1},\"freecp\":[1],\"chapters\":[{\"id\":1,\"chapterName\":\"One\",\"size\":10}]}");
        put("books/78/1.chap", "{\"bookID\":\"78\",\"bookName\":\"Comic\",\"chapID\":1,\"chapName\":\"C1\",\"epubURL\":\""
                + base + "/store/cartoon/78/1.paint\",\"pageList\":[{\"index\":1,\"type\":\"png\",\"url\":\"\",\"width\":600,\"height\":800}]}");
        put("cartoon/78/1.paint", "pages");
        APP.initAPPData();
        File txt = new File(RuntimeEnvironment.getApplication().getFilesDir(), "beside.txt");
        Files.write(txt.toPath(), "Chapter 1\nA page of text.\n".getBytes("UTF-8"));
        ActivityController<?>[] reader = new ActivityController<?>[1];
        BookBrowserTxtTest.open(txt, reader);
        assertTrue(OnlineDownloadHelper.getInstance().isOnlineAvailable());

        // the batch page, as the chapter selection opens it
        CartoonUtils.openReFeePage(reader[0].get(), URL.appendURLParam(URL.URL_CARTOON_BATCH + "&bid=78&chapters=1"));
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!ActivityReFee.class.getName().equals(intent.getComponent().getClassName())) {
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        reader[0].pause();
        ActivityController<ActivityReFee> fee = Robolectric.buildActivity(ActivityReFee.class, intent).setup();
        CustomWebView web = (CustomWebView) fee.get().findViewById(com.vellelor.xincao.xdxssq.R.id.online_fee_webview);
        String html;
        try (InputStream in = new java.net.URL(Shadows.shadowOf(web).getLastLoadedUrl()).openStream()) {
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        new JavascriptAction(web).do_command(html.substring(html.indexOf("do_command('") + 12, html.indexOf("');")));
        assertTrue(fee.get().getHandler().hasMessages(603)); // the page handed its download on: the fee flow ends
        for (int i = 0; i < 500 && fee.get().getHandler().hasMessages(603); i++) {
            ShadowLooper.runMainLooperOneTask();
        }
        assertFalse(fee.get().getHandler().hasMessages(603));
        assertTrue(fee.get().isFinishing());
        OnlineDownloadHelper.getInstance().stop(); // the reader closes
    }
}
