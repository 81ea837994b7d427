package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragmentTest;
import com.torbedor.iReader.bookshelf.ui.ViewGridBookShelf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.book.LocalFileItem;
import app.book.local.LocalBookAnalyzer;

/** Back from a book the shelf opened, the shelf opens the next book whose cover is tapped. */
@RunWith(RobolectricTestRunner.class)
public class ShelfReopenBookTest {

    /** A tap on the book's cover, once the shelf has drawn; returns the reader's intent the shelf started. */
    private static Intent tapCover(ActivityController<ActivityBookShelf> shelf, String name) throws Exception {
        BookShelfFragmentTest.pause();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        BookBrowserTxtTest.tap(BookShelfFragmentTest.cell(BookShelfFragmentTest.find(shelf.get().getWindow().getDecorView(), ViewGridBookShelf.class), name));
        for (int i = 0; i < 100; i++) {
            Intent next = Shadows.shadowOf(shelf.get()).getNextStartedActivity();
            if (next != null && Activity_BookBrowser_TXT.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            } else if (next == null) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
        }
        return null;
    }

    @Test
    public void afterBackFromABookATapOnAnotherCoverOpensIt() throws Exception {
        new BookShelfFragmentTest().setUp();
        ActivityController<ActivityBookShelf> shelf = BookShelfFragmentTest.start();
        File dir = new File(Environment.getExternalStorageDirectory(), "books");
        dir.mkdirs();
        for (String name : new String[] {"Alpha", "Beta"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".txt"))) {
                for (int i = 1; i <= 300; i++) out.write(("Line " + i + " of " + name + ".\n").getBytes("UTF-8"));
            }
            LocalFileItem item = new LocalFileItem(new File(dir, name + ".txt"));
            item.checked = true;
            new LocalBookAnalyzer().analyzeBook(item, false, false);
        }
        BookShelfFragmentTest.back(shelf);

        Intent alpha = tapCover(shelf, "Alpha");
        shelf.pause().stop();
        ActivityController<?>[] reader = new ActivityController<?>[1];
        BookBrowserTxtTest.open(alpha, reader);
        View root = reader[0].get().getWindow().getDecorView();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        reader[0].pause();
        shelf.restart(); // the shelf comes back with the reader's result
        ShadowActivity closed = Shadows.shadowOf(reader[0].get());
        Shadows.shadowOf(shelf.get()).receiveResult(alpha, closed.getResultCode(), closed.getResultIntent());
        shelf.resume();
        reader[0].stop().destroy();

        Intent beta = tapCover(shelf, "Beta");
        assertEquals(new File(dir, "Beta.txt").getAbsolutePath(), beta == null ? null : beta.getStringExtra("FilePath"));
    }
}
