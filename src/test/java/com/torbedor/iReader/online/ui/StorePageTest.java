package com.torbedor.iReader.online.ui;

import static org.junit.Assert.assertTrue;

import app.download.BookDownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** The store home page from the server: its link opens a book's detail page, whose button starts the download. */
@RunWith(RobolectricTestRunner.class)
public class StorePageTest {

    @Test
    public void storeLinkOpensDetailWhoseButtonDownloads() throws Exception {
        LocalServer.start();
        File book = new File(LocalServer.store(), "shop/501/SeaTales.txt");
        book.getParentFile().mkdirs();
        Files.write(book.toPath(), "Chapter 1\nThe sea.\n".getBytes("UTF-8"));
        ActivityWeb store = OnlinePages.openStore();
        CustomWebView web = store.mCustomWebView;
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(LocalServer.start() + "/api/online/homepage"));
        String home = OnlinePages.get(url);
        assertTrue(home, home.contains("SeaTales.txt"));

        OnlinePages.click(web, home, "onclick='TorbeDorJS.do_command\\(JSON.stringify\\((.*?)\\)\\)'");
        ActivityWebNoTitle detail = OnlinePages.open(store, ActivityWebNoTitle.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        CustomWebView detailWeb = detail.mCustomWebView;
        String detailUrl = Shadows.shadowOf(detailWeb).getLastLoadedUrl();
        assertTrue(detailUrl, detailUrl.contains("/api/book/detail?bid=501"));

        String cmd = OnlinePages.click(detailWeb, OnlinePages.get(detailUrl), "data-cmd='(.*?)'");
        boolean queued = false;
        for (int i = 0; i < 20 && !queued; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            String path = com.torbedor.iReader.app.PATH.getBookPath("SeaTales.txt");
            queued = BookDownloadManager.getInstance().hasTask(path) || new File(path).length() == book.length();
            Thread.sleep(50);
        }
        assertTrue(cmd + " " + ShadowToast.getTextOfLatestToast(), queued);
    }
}
