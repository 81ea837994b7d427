package com.torbedor.iReader.bookshelf.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.online.ui.ActivityWebNoTitle;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.OnlinePages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import download.DownloadTask;
import localserver.LocalServer;

/**
 * A store book whose file the server refuses stays paused on the shelf, which draws it with its progress; one paused
 * half way shows half its ring and, resumed, lands whole.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfPausedDownloadTest {

    /** The book's store page, from the store's home page. */
    private static CustomWebView storePage(String name) throws Exception {
        ActivityWeb store = OnlinePages.openStore();
        String home = OnlinePages.get(Shadows.shadowOf(store.mCustomWebView).getLastLoadedUrl());
        OnlinePages.click(store.mCustomWebView, home, "onclick='TorbeDorJS.do_command\\(JSON.stringify\\(([^']*?)\\)\\)'>" + name);
        CustomWebView page = OnlinePages.open(store, ActivityWebNoTitle.class).mCustomWebView;
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return page;
    }

    @Test
    public void theShelfDrawsAPausedDownload() throws Exception {
        new BookShelfFragmentTest().setUp();
        ActivityController<ActivityBookShelf> controller = BookShelfFragmentTest.start();
        File book = new File(LocalServer.store(), "shop/613/Refused.txt");
        book.getParentFile().mkdirs();
        Files.write(book.toPath(), "Chapter 1\nThe sea.\n".getBytes("UTF-8"));
        // its Download, which the server refuses (404)
        CustomWebView page = storePage("Refused.txt");
        String detail = OnlinePages.get(Shadows.shadowOf(page).getLastLoadedUrl());
        book.delete();
        OnlinePages.click(page, detail, "data-cmd='(.*?)'");
        String path = PATH.getBookPath("Refused.txt");
        BookShelfFragmentTest.waitFor(() -> DBAdapter.getInstance().queryBook(path) != null
                && DBAdapter.getInstance().queryBook(path).mDownStatus == 3);
        // back on the shelf, which shows the paused book and draws it
        ActivityBookShelf activity = BookShelfFragmentTest.back(controller);
        ViewGridBookShelf grid = BookShelfFragmentTest.find(activity.getWindow().getDecorView(), ViewGridBookShelf.class);
        BookImageView cell = BookShelfFragmentTest.cell(grid, "Refused");
        assertEquals(DownloadTask.STATUS_PAUSE, cell.getBook(0).fileInfo.status);
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A finger's tap on the book's cell, later than the shelf's guard against quick repeat taps. */
    private static void tap(ViewGridBookShelf grid, String name) throws Exception {
        BookShelfFragmentTest.pause();
        BookImageView cell = BookShelfFragmentTest.cell(grid, name);
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void theRingFollowsTheBytesAndAResumedDownloadIsTheWholeFile() throws Exception {
        new BookShelfFragmentTest().setUp();
        ActivityController<ActivityBookShelf> controller = BookShelfFragmentTest.start();
        byte[] text = new byte[256 * 1024];
        for (int i = 0; i < text.length; i++) text[i] = (byte) ('a' + i % 26);
        File book = new File(LocalServer.store(), "shop/614/Tide.txt");
        book.getParentFile().mkdirs();
        Files.write(book.toPath(), text);
        // The server sends the first half and holds the rest until the user pauses; a later request is a file server's.
        CountDownLatch paused = new CountDownLatch(1);
        LocalServer.register("/store/shop/614/", exchange -> {
            if (paused.getCount() == 0) {
                LocalServer.sendFile(exchange, book, "application/octet-stream");
                return;
            }
            exchange.sendResponseHeaders(200, text.length);
            exchange.getResponseBody().write(text, 0, text.length / 2);
            exchange.getResponseBody().flush();
            try {
                paused.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // the test ends
            }
            exchange.close();
        });
        CustomWebView page = storePage("Tide.txt");
        OnlinePages.click(page, OnlinePages.get(Shadows.shadowOf(page).getLastLoadedUrl()), "data-cmd='(.*?)'");
        ViewGridBookShelf grid = BookShelfFragmentTest.find(BookShelfFragmentTest.back(controller).getWindow().getDecorView(),
                ViewGridBookShelf.class);
        BookShelfFragmentTest.waitFor(() -> BookShelfFragmentTest.cell(grid, "Tide").getBook(0).fileInfo.progress == 0.5f);

        tap(grid, "Tide"); // paused
        paused.countDown();
        String path = PATH.getBookPath("Tide.txt");
        BookShelfFragmentTest.waitFor(() -> BookShelfFragmentTest.cell(grid, "Tide").getBook(0).fileInfo.status == DownloadTask.STATUS_PAUSE);
        tap(grid, "Tide"); // resumed
        BookShelfFragmentTest.waitFor(() -> DBAdapter.getInstance().queryBook(path).mDownStatus == 0);
        assertArrayEquals(text, Files.readAllBytes(new File(path).toPath()));
    }
}
