package com.torbedor.iReader.online.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.download.BookDownloadManager;
import download.DownloadTask;
import localserver.LocalServer;

/** A book's Download button on its store page: the page hears how the download goes, to its end or its failure. */
@RunWith(RobolectricTestRunner.class)
public class StoreDownloadStatusTest {

    /** The store's detail page of a shop book, opened from the store's home page as a user opens it. */
    private static CustomWebView detailPageOf(File book) throws Exception {
        ActivityWeb store = OnlinePages.openStore();
        String home = OnlinePages.get(Shadows.shadowOf(store.mCustomWebView).getLastLoadedUrl());
        String name = book.getName();
        OnlinePages.click(store.mCustomWebView, home, "onclick='TorbeDorJS.do_command\\(JSON.stringify\\(([^']*?"
                + book.getParentFile().getName() + "[^']*?)\\)\\)'>" + name);
        ActivityWebNoTitle detail = OnlinePages.open(store, ActivityWebNoTitle.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return detail.mCustomWebView;
    }

    /** The page's last call once it carries status (up to 20 s, as a loaded machine may need). */
    private static String waitForPage(CustomWebView page, String status) throws InterruptedException {
        String last = "";
        long end = System.currentTimeMillis() + 20000;
        while (!last.contains(status) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            last = String.valueOf(Shadows.shadowOf(page).getLastLoadedUrl());
        }
        return last;
    }

    private static File shopBook(String id, String name) throws Exception {
        File book = new File(LocalServer.store(), "shop/" + id + "/" + name);
        book.getParentFile().mkdirs();
        Files.write(book.toPath(), "Chapter 1\nThe sea.\n".getBytes("UTF-8"));
        return book;
    }

    @Test
    public void thePageHearsTheDownloadEnd() throws Exception {
        LocalServer.start();
        File book = shopBook("611", "Harbour.txt");
        CustomWebView page = detailPageOf(book);
        String download = OnlinePages.get(Shadows.shadowOf(page).getLastLoadedUrl());
        OnlinePages.click(page, download, "data-cmd='(.*?)'");
        assertEquals("javascript:download_book_status(611,'{\"status\":\"download_finish\"}')",
                waitForPage(page, "download_finish"));
        assertEquals(book.length(), new File(PATH.getBookPath("Harbour.txt")).length());
    }

    @Test
    public void aDownloadTheServerRefusesIsReportedFailedNotDone() throws Exception {
        LocalServer.start();
        File book = shopBook("612", "Missing.txt");
        CustomWebView page = detailPageOf(book);
        String download = OnlinePages.get(Shadows.shadowOf(page).getLastLoadedUrl());
        assertTrue(book.delete()); // the server no longer has the file: it answers 404
        OnlinePages.click(page, download, "data-cmd='(.*?)'");
        assertEquals("javascript:download_book_status(612,'{\"status\":\"download_error\"}')",
                waitForPage(page, "download_error"));
        String toast = ShadowToast.getTextOfLatestToast();
        assertFalse(toast, toast.contains("downloaded"));
        // The book stays on the shelf with its download paused, to be resumed later.
        String path = PATH.getBookPath("Missing.txt");
        assertEquals(3, DBAdapter.getInstance().queryBook(path).mDownStatus);
        assertEquals(DownloadTask.STATUS_PAUSE, BookDownloadManager.getInstance().getTaskInfo(path).status);
        assertFalse(new File(path).exists());
    }
}
