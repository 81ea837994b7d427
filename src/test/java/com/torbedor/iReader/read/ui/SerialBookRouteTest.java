package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragmentTest;
import com.torbedor.iReader.bookshelf.ui.ViewGridBookShelf;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.online.ui.OnlinePages;
import com.vellelor.xincao.xdxssq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.alarm.TimedSyncTest;
import localserver.LocalServer;

/**
 * Serial books from the store: a chapter the store page downloads becomes a book on the shelf, which
 * keeps its own title, reads on into its next chapter and lists its chapters; the timed update marks
 * its cover once the server adds a chapter, which the book reads on into. A chapter the server lacks
 * leaves the reader where it is.
 */
@RunWith(RobolectricTestRunner.class)
public class SerialBookRouteTest {

    private ActivityController<ActivityBookShelf> shelf;
    public final ActivityController<?>[] reader = new ActivityController<?>[1];

    @BeforeClass
    public static void newProcess() {
        TimedSyncTest.newProcess();
    }

    public static void chapter(int book, int n, String text) throws Exception {
        File file = new File(LocalServer.store(), "books/" + book + "/" + n + ".chap");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    /** From the shelf: the store page's download of the book's first chapter (as ChapterPurchaseJobTest sends it), until the book has it. */
    ActivityWeb fromStore(int book, String file) throws Exception {
        new BookShelfFragmentTest().setUp();
        shelf = BookShelfFragmentTest.start();
        ActivityWeb store = OnlinePages.openStore();
        OnlinePages.command(store, "{\"Action\":\"download\",\"Data\":{\"DownloadInfo\":{\"Type\":2,\"FileName\":\"" + file
                + ".ebk3\",\"FileId\":" + book + ",\"ChapterId\":1,\"DownloadUrl\":\"" + LocalServer.start() + "/store/books/"
                + book + "/1.chap\"},\"Charging\":{\"Price\":\"0\",\"FeeType\":\"-1\"}}}");
        String path = PATH.getBookPath(file + ".ebk3");
        BookShelfFragmentTest.waitFor(() -> core.hasChap(path, 0) && DBAdapter.getInstance().queryBook(path) != null);
        return store;
    }

    /** The store page's download of the book's first chapter, then a tap on the shelf's new book. */
    public BookBrowserFragment fromStoreToReader(int book, String file) throws Exception {
        fromStore(book, file);
        ActivityBookShelf activity = BookShelfFragmentTest.back(shelf);
        ViewGridBookShelf grid = BookShelfFragmentTest.find(activity.getWindow().getDecorView(), ViewGridBookShelf.class);
        BookShelfFragmentTest.pause();
        BookImageView cell = BookShelfFragmentTest.cell(grid, file);
        BookBrowserTxtTest.tap(grid, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f);
        Intent open = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_BookBrowser_TXT.class.getName(), open.getComponent().getClassName());
        BookBrowserFragment f = BookBrowserTxtTest.open(open, reader);
        assertEquals(0, f.layoutCore.getChapIndexCur());
        return f;
    }

    /** The menu (a tap in the page's middle), its contents item: the chapter list shown, or null. */
    private static ListView contents(View root) {
        BookBrowserTxtTest.tap(root, root.getWidth() / 2f, root.getHeight() / 2f);
        BookBrowserTxtTest.tap(BookBrowserTxtTest.find(root, 5, 0));
        return (ListView) BookBrowserTxtTest.find(root, null, R.id.list_id);
    }

    /** BACK closes the window in front; the screen's frames play its closing. */
    static void back(View root) {
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            root.draw(frame);
        }
    }

    /** A tap on the page's right edge: the next page. */
    private static void turn(ActivityController<?> reader) {
        View root = reader.get().getWindow().getDecorView();
        BookBrowserTxtTest.tap(root, root.getWidth() - 20, root.getHeight() / 2f);
    }

    @Test
    public void aStoreChapterBecomesAShelfBookReadIntoItsNextChapterAndMarkedWhenTheServerAddsOne() throws Exception {
        chapter(36, 1, "Chapter 1\nThe first night.\n");
        chapter(36, 2, "Chapter 2\nThe second night.\n");
        Files.write(new File(LocalServer.store(), "books/36/book.txt").toPath(), "Serial\nA. Writer\n".getBytes("UTF-8")); // its title, author
        BookBrowserFragment f = fromStoreToReader(36, "Serial");
        assertTrue(f.layoutCore.getPageContent(), f.layoutCore.getPageContent().contains("The first night."));

        View root = reader[0].get().getWindow().getDecorView();
        contents(root); // the menu's contents, before the book's chapter list came: no chapters yet
        back(root);

        // the end of chapter 1: chapter 2 is fetched and shown
        turn(reader[0]);
        BookShelfFragmentTest.waitFor(() -> f.layoutCore.getChapIndexCur() == 1);
        assertTrue(f.layoutCore.getPageContent(), f.layoutCore.getPageContent().contains("The second night."));

        // the contents now list the book's chapters, as the server has them
        ListView list = contents(root);
        assertNotNull("the contents show no chapters", list);
        assertEquals(2, list.getAdapter().getCount());
        back(root); // the contents close
        String place = f.layoutCore.getPosition();
        back(root); // the book is left, its place kept
        reader[0].pause().stop().destroy();
        BookShelfFragmentTest.waitFor(() -> place.equals(DBAdapter.getInstance().queryBookID(36).mReadPosition));

        // the server adds chapter 3; the timed update marks the book's cover on the shelf
        chapter(36, 3, "Chapter 3\nThe third night.\n");
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        BookShelfFragmentTest.waitFor(() -> DBAdapter.getInstance().queryBookID(36).mNewChapCount == 3);
        ActivityBookShelf activity = BookShelfFragmentTest.back(shelf);
        ViewGridBookShelf grid = BookShelfFragmentTest.find(activity.getWindow().getDecorView(), ViewGridBookShelf.class);
        BookImageView cell = BookShelfFragmentTest.cell(grid, "Serial"); // the book's own title, kept after the first open
        Canvas canvas = new Canvas(Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888));
        cell.draw(canvas);
        assertTrue(Shadows.shadowOf(canvas).getDescription(), Shadows.shadowOf(canvas).getDescription().contains("cover_serial"));

        // opened again, the end of chapter 2 reads on into the chapter the update found
        BookBrowserTxtTest.tap(grid, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f);
        BookBrowserFragment again = BookBrowserTxtTest.open(Shadows.shadowOf(activity).getNextStartedActivity(), reader);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        if (again.layoutCore.getChapIndexCur() == 0) { // the place kept may be chapter 1's: read on to chapter 2
            turn(reader[0]);
            BookShelfFragmentTest.waitFor(() -> again.layoutCore.getChapIndexCur() == 1);
        }
        turn(reader[0]);
        BookShelfFragmentTest.waitFor(() -> again.layoutCore.getChapIndexCur() == 2);
        assertTrue(again.layoutCore.getPageContent(), again.layoutCore.getPageContent().contains("The third night."));
    }

    @Test
    public void aChapterTheServerLacksLeavesTheReaderOnItsChapter() throws Exception {
        chapter(32, 1, "Chapter 1\nThe only night.\n");
        chapter(32, 3, "Chapter 3\nThe last night.\n"); // its chapter 2 the server lacks
        BookBrowserFragment f = fromStoreToReader(32, "Gap");
        turn(reader[0]);
        BookShelfFragmentTest.waitFor(() -> ShadowToast.showedToast(APP.getString(R.string.chapter_accept_fail)));
        assertFalse(((ActivityBase) reader[0].get()).isDialogProgressShown());
        assertFalse(reader[0].get().isFinishing());
        assertEquals(0, f.layoutCore.getChapIndexCur());
    }
}
