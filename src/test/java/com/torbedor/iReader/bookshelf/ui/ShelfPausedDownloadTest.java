package com.torbedor.iReader.bookshelf.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import java.util.concurrent.TimeUnit;

import download.DownloadTask;
import localserver.LocalServer;

/** A store book whose file the server refuses stays paused on the shelf, which draws it with its progress. */
@RunWith(RobolectricTestRunner.class)
public class ShelfPausedDownloadTest {

    @Test
    public void theShelfDrawsAPausedDownload() throws Exception {
        new BookShelfFragmentTest().setUp();
        ActivityController<ActivityBookShelf> controller = BookShelfFragmentTest.start();
        File book = new File(LocalServer.store(), "shop/613/Refused.txt");
        book.getParentFile().mkdirs();
        Files.write(book.toPath(), "Chapter 1\nThe sea.\n".getBytes("UTF-8"));
        // the book's store page, from the store's home page; then its Download, which the server refuses (404)
        ActivityWeb store = OnlinePages.openStore();
        String home = OnlinePages.get(Shadows.shadowOf(store.mCustomWebView).getLastLoadedUrl());
        OnlinePages.click(store.mCustomWebView, home, "onclick='TorbeDorJS.do_command\\(JSON.stringify\\(([^']*?"
                + "613[^']*?)\\)\\)'>Refused.txt");
        CustomWebView page = OnlinePages.open(store, ActivityWebNoTitle.class).mCustomWebView;
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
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
}
