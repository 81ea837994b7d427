package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragmentTest;
import com.torbedor.iReader.bookshelf.ui.ViewGridBookShelf;
import com.torbedor.iReader.task.ReadDurationManager;
import com.torbedor.iReader.ui.fragment.UnreadBadgeTest;
import com.vellelor.xincao.xdxssq.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.book.LocalFileItem;
import app.book.local.LocalBookAnalyzer;
import app.bookshelf.sync.TabConfig;
import localserver.LocalServer;

/**
 * Job "reading time": a signed-in reader reads two books of the shelf for 4 and 3 minutes of the
 * reader's clock, with 10 minutes on the shelf between; the Me tab and the backend hold 7.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadTimeTest {

    @After
    public void signOut() throws Exception {
        UnreadBadgeTest.setSession("");
        Account.getInstance().updateUser("", "");
    }

    /** A tap on the book's cover opens it; a page turns each minute; BACK leaves it for the shelf. */
    private static void read(ActivityController<ActivityBookShelf> shelf, String name, int minutes) throws Exception {
        BookShelfFragmentTest.pause();
        BookBrowserTxtTest.tap(BookShelfFragmentTest.cell(BookShelfFragmentTest.find(shelf.get().getWindow().getDecorView(), ViewGridBookShelf.class), name));
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) { // the reader's, past the screens the shelf's start opened
            Intent next = Shadows.shadowOf(shelf.get()).getNextStartedActivity();
            if (next != null && Activity_BookBrowser_TXT.class.getName().equals(next.getComponent().getClassName())) {
                intent = next;
            } else if (next == null) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
        }
        shelf.pause().stop();
        ActivityController<?>[] c = new ActivityController<?>[1];
        BookBrowserTxtTest.open(intent, c);
        View root = c[0].get().getWindow().getDecorView();
        for (int i = 0; i < minutes; i++) {
            BookBrowserTxtTest.tap(root, root.getWidth() - 20, root.getHeight() / 2f);
            ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        }
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        c[0].pause();
        shelf.restart().resume();
        c[0].stop().destroy();
    }

    @Test
    public void minutesReadInTwoBooksShowOnTheMeTabAndReachTheBackend() throws Exception {
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(ReadDurationManager.class, "durationMap").clear(); // as a new process: no reading session of an earlier test's reader
        new BookShelfFragmentTest().setUp();
        Account.getInstance().updateUser("timereader", "timereader");
        UnreadBadgeTest.setSession("test");
        ActivityController<ActivityBookShelf> shelf = BookShelfFragmentTest.start();
        File dir = new File(Environment.getExternalStorageDirectory(), "books");
        dir.mkdirs();
        for (String name : new String[] {"Morning", "Evening"}) {
            File txt = new File(dir, name + ".txt");
            try (FileOutputStream out = new FileOutputStream(txt)) {
                for (int i = 1; i <= 600; i++) out.write(("Line " + i + " of " + name + ".\n").getBytes("UTF-8"));
            }
            LocalFileItem item = new LocalFileItem(txt);
            item.checked = true;
            new LocalBookAnalyzer().analyzeBook(item, false, false);
        }
        BookShelfFragmentTest.back(shelf);
        NightAnimateMainTabFrameLayout tabs = BookShelfFragmentTest.find(shelf.get().getWindow().getDecorView(), NightAnimateMainTabFrameLayout.class);

        read(shelf, "Morning", 4);
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES); // on the shelf
        read(shelf, "Evening", 3);
        BookShelfFragmentTest.pause();
        tabs.getItem(TabConfig.TAB_MINE).performClick();

        String minutes = shelf.get().getString(R.string.mine_head_today_time, 7);
        File kept = new File(LocalServer.store(), "bookshelf/readtime/timereader.txt"); // lines "yyyy-MM-dd seconds": what the app counted
        BookShelfFragmentTest.waitFor(() -> BookBrowserTxtTest.findText(shelf.get().getWindow().getDecorView(), minutes, TextView.class) != null
                && kept.isFile() && new String(Files.readAllBytes(kept.toPath()), "UTF-8").trim().endsWith(" " + ReadDurationManager.getTodayReadCount()));
    }
}
