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
import com.torbedor.iReader.tools.FILE;
import com.vellelor.xincao.xdxssq.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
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
 * its cover once the server adds a chapter, which the book reads on into. A book whose contents were
 * never opened is marked too, once, and reaches the added chapter by a turn and by a tap in its
 * contents. A chapter the server added before the book's first open is read on into in that session.
 * A chapter the server lacks leaves the reader where it is. A book whose last open failed is repaired from the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class SerialBookRouteTest {

    private ActivityController<ActivityBookShelf> shelf;
    public final ActivityController<?>[] reader = new ActivityController<?>[1];

    @BeforeClass
    public static void newProcess() {
        TimedSyncTest.newProcess();
    }

    /** The next test's app starts as a new process does, with an update alarm of its own. */
    @After
    public void leaveProcess() {
        newProcess();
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
        frames(root);
        return (ListView) BookBrowserTxtTest.find(root, null, R.id.list_id);
    }

    /** BACK closes the window in front; the screen's frames play its closing. */
    static void back(View root) {
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(root);
    }

    /** The screen's next frames, which play the windows' opening and closing. */
    private static void frames(View root) {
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

    /** BACK leaves the book; its place is kept. */
    void leave(BookBrowserFragment f, int book) throws Exception {
        String place = f.layoutCore.getPosition();
        back(reader[0].get().getWindow().getDecorView());
        reader[0].pause().stop().destroy();
        BookShelfFragmentTest.waitFor(() -> place.equals(DBAdapter.getInstance().queryBookID(book).mReadPosition));
    }

    /** The timed update's alarm fires. */
    private static void alarm() {
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
    }

    /** The shelf again: the book's cover, marked (its serial badge) or not; a tap on it opens the book. */
    BookBrowserFragment reopen(String name, boolean marked) throws Exception {
        ActivityBookShelf activity = BookShelfFragmentTest.back(shelf);
        ViewGridBookShelf grid = BookShelfFragmentTest.find(activity.getWindow().getDecorView(), ViewGridBookShelf.class);
        BookImageView cell = BookShelfFragmentTest.cell(grid, name);
        Canvas canvas = new Canvas(Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888));
        cell.draw(canvas);
        assertEquals(Shadows.shadowOf(canvas).getDescription(), marked, Shadows.shadowOf(canvas).getDescription().contains("cover_serial"));
        BookShelfFragmentTest.pause();
        BookBrowserTxtTest.tap(grid, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f);
        BookBrowserFragment f = BookBrowserTxtTest.open(Shadows.shadowOf(activity).getNextStartedActivity(), reader);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return f;
    }

    /** A book of two chapters read from the store and left, its contents never opened; the server adds chapter 3, the timed update marks its cover and a tap opens it. */
    private BookBrowserFragment updatedAfterReading(int book, String name) throws Exception {
        chapter(book, 1, "Chapter 1\nThe first night.\n");
        chapter(book, 2, "Chapter 2\nThe second night.\n");
        Files.write(new File(LocalServer.store(), "books/" + book + "/book.txt").toPath(), name.getBytes("UTF-8"));
        BookBrowserFragment f = fromStoreToReader(book, name);
        BookShelfFragmentTest.waitFor(() -> new File(PATH.getChapListPathName_New(book)).exists()); // its chapter list, asked for as it opened
        leave(f, book);
        chapter(book, 3, "Chapter 3\nThe third night.\n");
        alarm();
        BookShelfFragmentTest.waitFor(() -> DBAdapter.getInstance().queryBookID(book).mNewChapCount == 3);
        return reopen(name, true);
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
        leave(f, 36);

        // the server adds chapter 3; the timed update marks the book's cover on the shelf (the book's own title, kept after the first open)
        chapter(36, 3, "Chapter 3\nThe third night.\n");
        alarm();
        BookShelfFragmentTest.waitFor(() -> DBAdapter.getInstance().queryBookID(36).mNewChapCount == 3);

        // opened again, the end of chapter 2 reads on into the chapter the update found
        BookBrowserFragment again = reopen("Serial", true);
        if (again.layoutCore.getChapIndexCur() == 0) { // the place kept may be chapter 1's: read on to chapter 2
            turn(reader[0]);
            BookShelfFragmentTest.waitFor(() -> again.layoutCore.getChapIndexCur() == 1);
        }
        turn(reader[0]);
        BookShelfFragmentTest.waitFor(() -> again.layoutCore.getChapIndexCur() == 2);
        assertTrue(again.layoutCore.getPageContent(), again.layoutCore.getPageContent().contains("The third night."));
    }

    @Test
    public void aChapterAddedToABookWhoseContentsWereNeverOpenedIsMarkedOnceAndReadOnInto() throws Exception {
        BookBrowserFragment f = updatedAfterReading(4302, "Unlisted");
        for (int i = 1; i <= 2; i++) { // the end of chapter 2 reads on into chapter 3
            turn(reader[0]);
            int chapter = i;
            BookShelfFragmentTest.waitFor(() -> f.layoutCore.getChapIndexCur() == chapter);
        }
        assertTrue(f.layoutCore.getPageContent(), f.layoutCore.getPageContent().contains("The third night."));
        leave(f, 4302);
        alarm(); // the next update: the chapter read, the book is not marked again
        for (int i = 0; i < 40 && DBAdapter.getInstance().queryBookID(4302).mNewChapCount == 0; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(0, DBAdapter.getInstance().queryBookID(4302).mNewChapCount);
    }

    @Test
    public void aTapInContentsReachesTheChapterAddedOnceTheMarkIsGone() throws Exception {
        BookBrowserFragment f = updatedAfterReading(4303, "Listed");
        BookShelfFragmentTest.waitFor(() -> String.valueOf(FILE.read(PATH.getChapListPathName_New(4303))).contains("Chapter 3")); // its list learned of it
        leave(f, 4303); // seen, the book loses its mark
        BookBrowserFragment again = reopen("Listed", false);
        ListView chapters = contents(reader[0].get().getWindow().getDecorView());
        assertEquals(3, chapters.getAdapter().getCount());
        BookBrowserTxtTest.tap(chapters.getChildAt(2 - chapters.getFirstVisiblePosition()));
        BookShelfFragmentTest.waitFor(() -> again.layoutCore.getChapIndexCur() == 2);
        assertTrue(again.layoutCore.getPageContent(), again.layoutCore.getPageContent().contains("The third night."));
    }

    @Test
    public void aChapterTheServerAddedBeforeTheFirstOpenIsReadOnIntoInThatSession() throws Exception {
        chapter(4304, 1, "Chapter 1\nThe first tide.\n");
        chapter(4304, 2, "Chapter 2\nThe second tide.\n");
        fromStore(4304, "Moonrise"); // its file's header counts two chapters
        chapter(4304, 3, "Chapter 3\nThe third tide.\n");
        BookBrowserFragment f = reopen("Moonrise", false); // its first open, no chapter list kept
        BookShelfFragmentTest.waitFor(() -> String.valueOf(FILE.read(PATH.getChapListPathName_New(4304))).contains("Chapter 3"));
        for (int i = 1; i <= 2; i++) { // the end of chapter 2 reads on into chapter 3
            turn(reader[0]);
            int chapter = i;
            BookShelfFragmentTest.waitFor(() -> f.layoutCore.getChapIndexCur() == chapter);
        }
        assertTrue(f.layoutCore.getPageContent(), f.layoutCore.getPageContent().contains("The third tide."));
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

    @Test
    public void aBookWhoseLastOpenFailedIsRepairedFromTheShelf() throws Exception {
        chapter(4305, 1, "Chapter 1\nThe first frost.\n");
        chapter(4305, 2, "Chapter 2\nThe second frost.\n");
        fromStore(4305, "Frost");
        String path = PATH.getBookPath("Frost.ebk3");
        File failed = new File(PATH.getBookNameCheckOpenFail(path)); // its last open failed
        failed.getParentFile().mkdirs();
        failed.createNewFile();
        // the repair's chapter address, answered with the book's chapter
        LocalServer.register("/api/book/chap_download_url_tmp", exchange -> LocalServer.sendFile(exchange,
                new File(LocalServer.store(), "books/4305/2.chap"), "application/octet-stream"));
        ActivityBookShelf activity = BookShelfFragmentTest.back(shelf);
        ViewGridBookShelf grid = BookShelfFragmentTest.find(activity.getWindow().getDecorView(), ViewGridBookShelf.class);
        BookShelfFragmentTest.pause();
        BookImageView cell = BookShelfFragmentTest.cell(grid, "Frost");
        BookBrowserTxtTest.tap(grid, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick(); // the last open failed: Repair
        BookShelfFragmentTest.waitFor(() -> ShadowToast.showedToast(APP.getString(R.string.tips_fix_success))
                || ShadowToast.showedToast(APP.getString(R.string.tips_fix_fail)));
        assertTrue(ShadowToast.showedToast(APP.getString(R.string.tips_fix_success)));
        assertTrue(core.hasChap(path, 1)); // the book again: its header and the chapter fetched
        assertFalse(failed.exists());
    }
}
