package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragmentTest;
import com.torbedor.iReader.cartoon.ui.CartoonNextIntoPaidChapterTest;
import com.torbedor.iReader.cloud3.ui.CloudNotesTest;
import com.torbedor.iReader.cloud3.vo.BookSyncRequest;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.vellelor.xincao.xdxssq.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import app.alarm.TimedSyncTest;
import app.cloud.CloudUtil;
import localserver.LocalServer;
import localserver.ReaderEndpoints;

/** The reading place kept in the cloud: one that lies ahead of the book's own place is offered as the book opens, under its chapter's name, and OK goes there,
 * fetching that chapter first when the book lacks it, also when only the book's chapter list, answering later, adds it (offered untitled till then). */
@RunWith(RobolectricTestRunner.class)
public class CloudReadProgressTest {

    @Before
    public void newProcess() {
        TimedSyncTest.newProcess();
        ConfigMgr.getInstance().load(); // the settings of this run, not of an earlier test's: the switch turned off below is the one the app reads
    }

    /** The account and the settings outlive a test in this JVM: the next test starts signed out, with the sync switch on (its default). */
    @After
    public void signOut() {
        Account.getInstance().updateUser("", "");
        ConfigMgr.getInstance().getReadConfig().changeAutoCloud(true);
    }

    /** Chapter 3 of each book: a night of many hours, on several pages. */
    private static final StringBuilder NIGHT_3 = new StringBuilder("Chapter 3\nNight 3.\n");
    static {
        for (int h = 1; h <= 60; h++) NIGHT_3.append("Hour ").append(h).append(".\n");
    }

    /** A serial book of the given number (2 or 3) of free chapters from the store, read here with Settings' "Sync reading progress" off: on to chapter 3 and back to chapter 2,
     * where it is left (or, not read on, left on chapter 1, the only chapter in the book); another device of the reader keeps the given place (if any) in the cloud,
     * with the upload the app makes as a book is left; the switch on again. */
    private static SerialBookRouteTest keptInCloud(int book, String name, int chapters, String cloudPlace, boolean readOn) throws Exception {
        for (int i = 1; i <= chapters; i++) SerialBookRouteTest.chapter(book, i, i == 3 ? NIGHT_3.toString() : "Chapter " + i + "\nNight " + i + ".\n");
        Files.write(new File(LocalServer.store(), "books/" + book + "/book.txt").toPath(), name.getBytes("UTF-8"));
        Account.getInstance().updateUser("cloudreader", "1");
        ConfigMgr.getInstance().getReadConfig().changeAutoCloud(false);
        SerialBookRouteTest route = new SerialBookRouteTest();
        BookBrowserFragment here = route.fromStoreToReader(book, name);
        BookShelfFragmentTest.waitFor(() -> String.valueOf(FILE.read(PATH.getChapListPathName_New(book))).contains("Chapter " + chapters));
        View root = route.reader[0].get().getWindow().getDecorView();
        for (int x : readOn ? new int[] {root.getWidth() - 20, root.getWidth() - 20, 20} : new int[0]) { // two pages on, one back: chapters 1 and 2 are a page each
            int chapter = here.layoutCore.getChapIndexCur() + (x == 20 ? -1 : 1);
            BookBrowserTxtTest.tap(root, x, root.getHeight() / 2f);
            BookShelfFragmentTest.waitFor(() -> here.layoutCore.getChapIndexCur() == chapter);
        }
        route.leave(here, book);
        ConfigMgr.getInstance().getReadConfig().changeAutoCloud(true);
        if (cloudPlace != null) {
            BookItem elsewhere = DBAdapter.getInstance().queryBookID(book);
            elsewhere.mReadPosition = cloudPlace;
            BookSyncRequest upload = new BookSyncRequest();
            upload.setBook(new BookSyncRequest.BookSyncData(elsewhere));
            CloudNotesTest.post("/api/backup", upload.getJSONObject().toString());
        }
        return route;
    }

    /** The book's record as the cloud keeps it: what a restore of it answers. */
    private static JSONObject inCloud(int book) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(LocalServer.start() + "/api/restore").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = new GZIPOutputStream(c.getOutputStream())) {
            out.write(new JSONObject().put("usr", "cloudreader").put("versionlist", new JSONObject()
                    .put("bookid", CloudUtil.getBookKey(DBAdapter.getInstance().queryBookID(book)))).toString().getBytes("UTF-8"));
        }
        return new JSONObject(new Scanner(new GZIPInputStream(c.getInputStream()), "UTF-8").useDelimiter("\\A").next()).getJSONObject("res").getJSONObject("bookbase");
    }

    @Test
    public void aCloudPlaceAheadIsOfferedAsTheBookOpensAndOkGoesThere() throws Exception {
        BookBrowserFragment f = keptInCloud(4310, "Far", 3, "2:0", true).reopen("Far", false); // a tap on its cover
        assertEquals("1:0", f.layoutCore.getPosition());
        BookShelfFragmentTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Sync reading progress", ((TextView) offer.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        String text = ((TextView) offer.findViewById(R.id.delete_source_show)).getText().toString();
        assertTrue(text, text.endsWith(" you read up to Chapter 3. Go there?"));
        BookBrowserTxtTest.tap(offer.findViewById(android.R.id.button1)); // OK
        BookShelfFragmentTest.waitFor(() -> "2:0".equals(f.layoutCore.getPosition()));
        assertTrue(f.layoutCore.getPageContent(), f.layoutCore.getPageContent().contains("Night 3."));
    }

    @Test
    public void nothingIsOfferedForAPlaceBehindOrOnThePageWithTheSwitchOffOrWithNoneKept() throws Exception {
        String[] places = {"0:0", "1:0", "2:0", null}; // behind, on the page, ahead with the switch off, none kept
        for (int i = 0; i < places.length; i++) {
            SerialBookRouteTest route = keptInCloud(4311 + i, "Near " + i, 3, places[i], true);
            ConfigMgr.getInstance().getReadConfig().changeAutoCloud(i != 2);
            BookBrowserFragment f = route.reopen("Near " + i, false);
            int kept = i;
            BookShelfFragmentTest.waitFor(() -> f.cloudProgressChecked == kept < 2); // the cloud's answer checked, where it is asked for and holds a place
            Thread.sleep(500);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // what is posted for the main thread runs
            assertTrue(places[i], ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("1:0", f.layoutCore.getPosition());
            route.leave(f, 4311 + i);
        }
    }

    @Test
    public void aCloudPlaceInAChapterNotInTheBookHereIsOfferedByItsNameAndOkFetchesItGoesThereAndLeavingKeepsIt() throws Exception {
        String[] places = {"1:0", "2:" + NIGHT_3.indexOf("Hour 40.")}; // chapter 2's start, a place on a later page of chapter 3
        for (int i = 0; i < places.length; i++) {
            int book = 4320 + i, chapter = i + 1;
            String place = places[i];
            SerialBookRouteTest route = keptInCloud(book, "Reach " + i, 3, place, false);
            BookBrowserFragment f = route.reopen("Reach " + i, false);
            assertFalse(core.hasChap(PATH.getBookPath("Reach " + i + ".ebk3"), chapter)); // not in the book here
            BookShelfFragmentTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog offer = ShadowDialog.getLatestDialog();
            String text = ((TextView) offer.findViewById(R.id.delete_source_show)).getText().toString();
            assertTrue(text, text.endsWith(" you read up to Chapter " + (chapter + 1) + ". Go there?"));
            BookBrowserTxtTest.tap(offer.findViewById(android.R.id.button1)); // OK
            BookShelfFragmentTest.waitFor(() -> f.layoutCore.getChapIndexCur() == chapter); // the chapter fetched and gone into
            String landed = f.layoutCore.getPosition();
            assertTrue(landed, i == 0 ? place.equals(landed) : f.layoutCore.isPositionInCurPage(place)); // the chapter's first page, the page holding the place
            assertTrue(f.layoutCore.getPageContent(), f.layoutCore.getPageContent().contains(i == 0 ? "Night 2." : "Hour 40."));
            long left = System.currentTimeMillis();
            route.leave(f, book);
            BookShelfFragmentTest.waitFor(() -> inCloud(book).getLong("updatetime") >= left); // the upload as the book is left
            assertEquals(landed, inCloud(book).getString("readpostion"));
        }
    }

    @Test
    public void aCloudPlaceInAChapterThatALateChapterListAddsIsOfferedUntitledAndOkOnceTheListCameFetchesItAndLeavingKeepsIt() throws Exception {
        String[] places = {"2:" + NIGHT_3.indexOf("Hour 40."), "40:0"}; // a later page of chapter 3, which the list adds; past the whole catalog
        for (int i = 0; i < places.length; i++) {
            int book = 4330 + i;
            String place = places[i];
            SerialBookRouteTest route = keptInCloud(book, "Late " + i, 2, place, false);
            SerialBookRouteTest.chapter(book, 3, NIGHT_3.toString()); // published after this device's last chapter list
            CountDownLatch offered = new CountDownLatch(1);
            CartoonNextIntoPaidChapterTest.holdAnswer("/api/chap/list_new", new CountDownLatch(1), offered, // the book's chapter list answers after the cloud's place, once it is offered
                    () -> new ReaderEndpoints().register());
            BookBrowserFragment f = route.reopen("Late " + i, false);
            BookShelfFragmentTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog offer = ShadowDialog.getLatestDialog();
            String text = ((TextView) offer.findViewById(R.id.delete_source_show)).getText().toString();
            assertTrue(text, text.endsWith(" you read up to Untitled chapter. Go there?")); // no chapter the engine lists yet
            offered.countDown();
            BookShelfFragmentTest.waitFor(() -> f.layoutCore.getCatalogCount() == 3); // the list came: the engine lists chapter 3
            BookBrowserTxtTest.tap(offer.findViewById(android.R.id.button1)); // OK
            if (i == 0) {
                BookShelfFragmentTest.waitFor(() -> f.layoutCore.getChapIndexCur() == 2); // the chapter fetched and gone into
            }
            String landed = f.layoutCore.getPosition();
            assertTrue(landed, i == 0 ? f.layoutCore.isPositionInCurPage(place) && f.layoutCore.getPageContent().contains("Hour 40.") : landed.equals("0:0"));
            long left = System.currentTimeMillis();
            route.leave(f, book);
            BookShelfFragmentTest.waitFor(() -> inCloud(book).getLong("updatetime") >= left); // the upload as the book is left
            assertEquals(landed, inCloud(book).getString("readpostion"));
        }
    }
}
