package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.alarm.TimedSyncTest;
import localserver.LocalServer;

/** A serial book left on its first chapter's last page and opened again, its chapter list now longer than the book: while its catalog loads, the chapter read
 * and the place are asked on other threads, as network answers ask them; they answer without an exception and the book opens on its place. */
@RunWith(RobolectricTestRunner.class)
public class SerialCatalogLoadTest {

    @Before
    public void newProcess() {
        TimedSyncTest.newProcess();
    }

    @Test
    public void theChapterReadAndThePlaceAreWholeForOtherThreadsWhileTheCatalogLoads() throws Exception {
        StringBuilder night = new StringBuilder("Chapter 1\n"); // a long chapter, whose pages take a while to lay out
        for (int i = 0; i < 420 * 120; i++) night.append(i % 120 == 119 ? "The first night, hour " + i / 120 + ".\n" : "The wind went by and the moon rose. ");
        SerialBookRouteTest.chapter(39, 1, night.toString());
        for (int i = 2; i <= 3; i++) SerialBookRouteTest.chapter(39, i, "Chapter " + i + "\nNight " + i + ".\n"); // the server's list: three chapters, for each of which the book is read again as it opens
        Files.write(new File(LocalServer.store(), "books/39/book.txt").toPath(), "Nights".getBytes("UTF-8")); // its title
        SerialBookRouteTest route = new SerialBookRouteTest();
        BookBrowserFragment f = route.fromStoreToReader(39, "Nights");
        BookShelfFragmentTest.waitFor(() -> new File(PATH.getChapListPathName_New(39)).exists()); // its chapter list, asked for as it opened
        View root = route.reader[0].get().getWindow().getDecorView();
        for (int i = 0; i < 40 && f.layoutCore.hasNextPageThisChap(); i++) BookBrowserTxtTest.tap(root, root.getWidth() - 20, root.getHeight() / 2f); // to the chapter's last page
        String place = f.layoutCore.getPosition();
        route.leave(f, 39);

        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        AtomicBoolean opening = new AtomicBoolean(true);
        List<Thread> answers = new ArrayList<>();
        for (int asked = 0; asked < 2; asked++) { // the chapter read, as a chapter ad's answer asks it, and the place, as an answer on another thread may ask it
            boolean chapterRead = asked == 0;
            answers.add(new Thread(() -> { // asked of the reader in front till it has opened
                while (opening.get()) {
                    Activity front = APP.getCurrActivity();
                    BookBrowserFragment reader = front instanceof Activity_BookBrowser_TXT ? ReflectionHelpers.getField(front, "mFragment") : null;
                    try {
                        if (reader != null && reader.layoutCore != null && chapterRead) reader.layoutCore.getChapIndexCur();
                        else if (reader != null && reader.layoutCore != null) reader.layoutCore.isPositionInCurPage(reader.layoutCore.getPosition());
                    } catch (RuntimeException e) {
                        thrown.add(e);
                    }
                }
            }));
        }
        for (Thread answer : answers) answer.start();
        BookBrowserFragment again = route.reopen("Nights", false); // a tap on its cover
        opening.set(false);
        for (Thread answer : answers) answer.join();
        assertEquals("[]", thrown.toString());
        assertEquals(place, again.layoutCore.getPosition());
    }
}
