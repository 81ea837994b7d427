package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragmentTest;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.online.ui.OnlinePages;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import app.alarm.TimedSyncTest;
import app.download.ChapTaskManager;
import localserver.LocalServer;

/** A serial book's paid chapter: its pay page shows over the reader, from the prefetch and from the turn into it; declined, reading stays
 * on the free chapters and another book's next chapter is still prefetched. An auto-order book's prefetch fetches its next chapter.
 * A chapter the store page asks for and billing refuses leaves the chapter queue: another book's next chapter is prefetched, and
 * asking for it again asks the server again. */
@RunWith(RobolectricTestRunner.class)
public class SerialPaidChapterTest {

    @Before
    public void newProcess() {
        TimedSyncTest.newProcess();
        // nor with the chapter tasks an earlier test's reader left waiting on its pay page or fetching ahead
        ReflectionHelpers.setStaticField(ChapTaskManager.class, "instance", null);
    }

    /** The pay page of the chapter shows over the reader; its close button declines it and the reader comes back. */
    private static void decline(ActivityController<?> reader, int chapter) throws Exception {
        ShadowActivity shadow = Shadows.shadowOf(reader.get());
        Intent[] started = new Intent[1];
        BookShelfFragmentTest.waitFor(() -> {
            for (Intent next = shadow.getNextStartedActivity(); started[0] == null && next != null; next = shadow.getNextStartedActivity()) {
                started[0] = ActivityFee.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return started[0] != null;
        });
        reader.pause().stop();
        ActivityFee fee = Robolectric.buildActivity(ActivityFee.class, started[0]).setup().get();
        ShadowWebView.LoadDataWithBaseURL page = Shadows.shadowOf(fee.mCustomWebView).getLastLoadDataWithBaseURL();
        assertNotNull("the pay page shows", page);
        assertTrue(page.historyUrl, page.historyUrl.contains("bid=33&cp=" + chapter));
        fee.findViewById(R.id.online_fee_x).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(fee.isFinishing());
        reader.restart();
        shadow.receiveResult(started[0], Activity.RESULT_CANCELED, null);
        reader.resume();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPaidChaptersPayPageShowsOverTheReaderAndATurnIntoItAsksAgain() throws Exception {
        for (int i = 1; i <= 5; i++) {
            SerialBookRouteTest.chapter(33, i, "Chapter " + i + "\nNight " + i + ".\n");
        }
        SerialBookRouteTest route = new SerialBookRouteTest();
        BookBrowserFragment f = route.fromStoreToReader(33, "Paid");
        decline(route.reader[0], 4); // the prefetch after chapter 1 reaches chapter 4, which is paid

        View root = route.reader[0].get().getWindow().getDecorView();
        for (int i = 0; i < 2; i++) { // to chapter 3
            BookBrowserTxtTest.tap(root, root.getWidth() - 20, root.getHeight() / 2f);
            int chapter = i + 1;
            BookShelfFragmentTest.waitFor(() -> f.layoutCore.getChapIndexCur() == chapter);
        }
        for (int i = 0; i < 2; i++) { // each turn into chapter 4 asks for it again
            BookBrowserTxtTest.tap(root, root.getWidth() - 20, root.getHeight() / 2f);
            decline(route.reader[0], 4);
            assertFalse(((ActivityBase) route.reader[0].get()).isDialogProgressShown());
            assertEquals(2, f.layoutCore.getChapIndexCur());
            assertTrue(f.layoutCore.getPageContent(), f.layoutCore.getPageContent().contains("Night 3."));
        }
        assertFalse(new File(PATH.getChapPathName(33, 3)).exists());

        // declined, the chapter holds no place in the chapter queue: another serial book's next chapter comes before a turn
        route.reader[0].pause().stop().destroy();
        SerialBookRouteTest.chapter(35, 1, "Chapter 1\nMorning 1.\n");
        SerialBookRouteTest.chapter(35, 2, "Chapter 2\nMorning 2.\n");
        SerialBookRouteTest next = new SerialBookRouteTest();
        next.fromStoreToReader(35, "Next");
        BookShelfFragmentTest.waitFor(() -> new File(PATH.getChapPathName(35, 1)).exists());
        next.reader[0].get().finish(); // the book is closed
        next.reader[0].pause().stop().destroy();
    }

    @Test
    public void aChapterRefusedFromTheStorePageLeavesTheQueueAndIsAskedAgain() throws Exception {
        SerialBookRouteTest.chapter(37, 5, "Chapter 5\nNoon 5.\n");
        String base = LocalServer.start();
        String paid = "{\"Action\":\"download\",\"Data\":{\"DownloadInfo\":{\"Type\":2,\"FileName\":\"Refused.ebk3\",\"FileId\":37,"
                + "\"ChapterId\":5,\"DownloadUrl\":\"" + base + "/store/books/37/5.chap\"},\"Charging\":{\"Price\":\"10\",\"FeeType\":\"1\","
                + "\"OrderUrl\":\"" + base + "/api/chap/fee?bid=37&cp=5\"}}}";
        new BookShelfFragmentTest().setUp();
        BookShelfFragmentTest.start();
        ActivityWeb store = OnlinePages.openStore();
        OnlinePages.command(store, paid); // billing refuses the chapter: the page is told
        BookShelfFragmentTest.waitFor(() -> "javascript:smsSendConfirm(false)".equals(Shadows.shadowOf(store.mCustomWebView).getLastLoadedUrl()));

        // another serial book's next chapter is prefetched
        SerialBookRouteTest.chapter(38, 1, "Chapter 1\nDusk 1.\n");
        SerialBookRouteTest.chapter(38, 2, "Chapter 2\nDusk 2.\n");
        SerialBookRouteTest next = new SerialBookRouteTest();
        next.fromStoreToReader(38, "Other");
        BookShelfFragmentTest.waitFor(() -> new File(PATH.getChapPathName(38, 1)).exists());
        next.reader[0].get().finish();
        next.reader[0].pause().stop().destroy();

        // asked again, the chapter is asked of the server and billing again
        ActivityWeb again = OnlinePages.openStore();
        OnlinePages.command(again, paid);
        BookShelfFragmentTest.waitFor(() -> "javascript:smsSendConfirm(false)".equals(Shadows.shadowOf(again.mCustomWebView).getLastLoadedUrl()));
    }

    @Test
    public void anAutoOrderBooksPrefetchFetchesItsNextChapter() throws Exception {
        for (int i = 1; i <= 3; i++) {
            SerialBookRouteTest.chapter(34, i, "Chapter " + i + "\nDay " + i + ".\n");
        }
        // the store page's order of the book with auto-order chosen: its answer does not warn
        new BookShelfFragmentTest().setUp();
        OnlinePages.command(OnlinePages.openStore(), "{\"Action\":\"order\",\"Data\":{\"DownloadInfo\":{\"Type\":2,\"FileName\":\"Auto.ebk3\","
                + "\"FileId\":34,\"ChapterId\":1,\"FeeUnit\":10,\"Ebk3DownloadUrl\":\"\",\"DownloadUrl\":\"" + LocalServer.start()
                + "/store/books/34/1.chap\"},\"Charging\":{\"Price\":\"0\",\"FeeType\":\"-1\",\"IsWarn\":false}}}");
        SerialBookRouteTest route = new SerialBookRouteTest();
        BookBrowserFragment f = route.fromStoreToReader(34, "Auto");
        // the prefetch fetches chapter 2 before the page turns into it
        BookShelfFragmentTest.waitFor(() -> new File(PATH.getChapPathName(34, 1)).exists());
        View root = route.reader[0].get().getWindow().getDecorView();
        BookBrowserTxtTest.tap(root, root.getWidth() - 20, root.getHeight() / 2f);
        BookShelfFragmentTest.waitFor(() -> f.layoutCore.getChapIndexCur() == 1);
        assertTrue(f.layoutCore.getPageContent(), f.layoutCore.getPageContent().contains("Day 2."));
    }
}
