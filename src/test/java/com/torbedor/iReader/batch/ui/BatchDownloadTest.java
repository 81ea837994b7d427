package com.torbedor.iReader.batch.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.cartoon.CartoonChapter;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.ui.activity.ActivityContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** Batch download of a comic: two chapters are chosen, the batch page starts them, the files land and show as downloaded. */
@RunWith(RobolectricTestRunner.class)
public class BatchDownloadTest {

    private static void put(String path, String text) throws Exception {
        File file = new File(LocalServer.store(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    private static Intent next(Class<?> type) {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    /** Holds the chapters' pages back until the pay page has closed (released after the test in any case). */
    private final CountDownLatch payPageClosed = new CountDownLatch(1);

    @After
    public void release() {
        payPageClosed.countDown();
    }

    @Test
    public void twoChosenChaptersDownloadAndShowAsDownloaded() throws Exception {
        String base = LocalServer.start();
        com.torbedor.iReader.online.OnlineDownloadHelper.getInstance().stop(); // no download left waiting by an earlier test
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        put("cartoon/77/list.json", "{\"attr\":{\"bookId\":\"77\",\"bookName\":\"Comic\",\"totalcp\":3,\"author\":\"A\",\"cs\":\"Y\","
                + "\"version\":1},\"freecp\":[1,2,3],\"chapters\":[{\"id\":1,\"chapterName\":\"One\",\"size\":10},"
                + "{\"id\":2,\"chapterName\":\"Two\",\"size\":20},{\"id\":3,\"chapterName\":\"Three\",\"size\":30}]}");
        for (int c = 1; c <= 3; c++) {
            put("books/77/" + c + ".chap", "{\"bookID\":\"77\",\"bookName\":\"Comic\",\"chapID\":" + c + ",\"chapName\":\"C" + c
                    + "\",\"epubURL\":\"" + base + "/store/cartoon/77/" + c + ".paint\",\"pageList\":[{\"index\":1,\"type\":\"png\",\"url\":\"\",\"width\":600,\"height\":800}]}");
            put("cartoon/77/" + c + ".paint", "pages of chapter " + c);
        }
        // The pages come once the pay page has closed, as over a network: a chapter finished while the pay page
        // is in front reports to that page's handler, which drops the report when the page closes, and the
        // batch's next chapter then never starts.
        LocalServer.register("/store/cartoon/77/", exchange -> {
            try {
                payPageClosed.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            LocalServer.sendFile(exchange, new File(LocalServer.store(), exchange.getRequestURI().getPath().substring("/store/".length())),
                    "application/octet-stream");
        });
        APP.initAPPData(); // as the start does before the shelf shows
        APP.setCurrActivity(null);
        Robolectric.buildActivity(ActivityBookShelf.class).setup();
        ShadowLooper.idleMainLooper();
        Thread.sleep(1600); // the page ignores a second tap within 1.5 s
        CartoonUtils.openSelectionsFragment("77", "Comic", 0);
        ShadowLooper.idleMainLooper();
        ActivityController<ActivityContainer> page = Robolectric.buildActivity(ActivityContainer.class, next(ActivityContainer.class)).setup();
        SelectionsFragment fragment = (SelectionsFragment) page.get().getCoverFragmentManager().getTopFragment();
        ListView chapters = SelectionsFragmentTest.find(fragment.getView(), ListView.class);
        SelectionsFragmentTest.waitFor(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() == 3);
        ShadowLooper.idleMainLooper();

        ViewGroup footer = (ViewGroup) ((ViewGroup) fragment.getView()).getChildAt(2);
        assertFalse(footer.getChildAt(1).isEnabled()); // nothing chosen yet: the button does not start
        chapters.getAdapter().getView(0, null, chapters).performClick();
        chapters.getAdapter().getView(1, null, chapters).performClick();
        ShadowLooper.idleMainLooper();
        Thread.sleep(1600);
        footer.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        Dialog mobileData = ShadowDialog.getLatestDialog();
        if (mobileData != null && mobileData.isShowing()) {
            mobileData.findViewById(android.R.id.button1).performClick();
            ShadowLooper.idleMainLooper();
        }
        page.pause();
        // the batch page's script hands its command to the app
        ActivityController<ActivityReFee> fee = Robolectric.buildActivity(ActivityReFee.class, next(ActivityReFee.class)).setup();
        CustomWebView web = (CustomWebView) fee.get().findViewById(com.vellelor.xincao.xdxssq.R.id.online_fee_webview);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("bid=77&chapters=1,2"));
        String html;
        try (InputStream in = new java.net.URL(url).openStream()) {
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        new JavascriptAction(web).do_command(html.substring(html.indexOf("do_command('") + 12, html.indexOf("');")));
        ShadowLooper.idleMainLooper();
        fee.pause().stop().destroy();
        page.resume();
        payPageClosed.countDown();

        File first = new File(PATH.getPaintPath("77", "1"));
        File second = new File(PATH.getPaintPath("77", "2"));
        SelectionsFragmentTest.waitFor(() -> first.length() > 0 && second.length() > 0);
        assertArrayEquals("pages of chapter 2".getBytes("UTF-8"), Files.readAllBytes(second.toPath()));
        assertFalse(new File(PATH.getPaintPath("77", "3")).exists());
        SelectionsFragmentTest.waitFor(() -> ((CartoonChapter) chapters.getAdapter().getItem(1)).isDownloaded());
        assertFalse(((CartoonChapter) chapters.getAdapter().getItem(2)).isDownloaded());

        // the count beside the button opens "my downloads": the comic is downloaded, its detail lists the two chapters
        footer.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        DownloadFragment downloads = (DownloadFragment) page.get().getCoverFragmentManager().getTopFragment();
        SelectionsFragmentTest.waitFor(() -> downloads.downloadedAdapter.getItemCount() == 1);
        DownloadData book = (DownloadData) downloads.downloadedAdapter.getItems().get(0);
        assertEquals("77", book.getBookId());
        downloads.mPresenter.openDetail(book.getBookId(), book.getBookName(), 28, false); // as the row's tap does
        ShadowLooper.idleMainLooper();
        DownloadDetailFragment detail = (DownloadDetailFragment) page.get().getCoverFragmentManager().getTopFragment();
        SelectionsFragmentTest.waitFor(() -> detail.adapter.getItemCount() == 2);
    }
}

