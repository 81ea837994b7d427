package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.torbedor.iReader.app.APP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static com.torbedor.iReader.read.ui.BookBrowserTxtTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job "open a local TXT book": its text shows, pages turn both ways, the place is kept on leaving
 * and restored on reopening; a missing file closes the reader.
 * PENDING: passes once DocFeature (com/torbedor/iReader/Plug/Service, part core) does not throw
 * UnsatisfiedLinkError without libiReaderService: DocFeatureBook.hasExtraPage -> loadRecommend ->
 * new DocFeature() -> System.loadLibrary throws an Error that loadRecommend's catch (Exception)
 * lets through, so the open stops before layoutCore.openPosition(saved place). With a fallback
 * like ImageBlur's (catch the error, getFeatureStr answers without the library) it passes.
 */
@RunWith(RobolectricTestRunner.class)
public class BookBrowserPlaceTest {

    private static void tap(ActivityController<?> c, int x) {
        long t = SystemClock.uptimeMillis();
        c.get().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
        c.get().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 200, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void opensTurnsBothWaysAndRestoresPlace() throws Exception {
        APP.initAPPData(); // what the start does before the shelf shows
        assertTrue(com.torbedor.iReader.DB.DBAdapter.getInstance().queryShelfItemTableExist()); // the reader's pause reorders it
        File txt = new File(RuntimeEnvironment.getApplication().getFilesDir(), "book.txt");
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 400; i++) {
            text.append("Paragraph ").append(i).append(" of the test book, long enough to fill lines.\n");
        }
        FileOutputStream out = new FileOutputStream(txt);
        out.write(text.toString().getBytes("UTF-8"));
        out.close();

        ActivityController<?>[] c = new ActivityController<?>[1];
        BookBrowserFragment reader = open(txt, c);
        assertNotNull(reader.layoutCore);
        assertTrue(reader.layoutCore.getPageContent().startsWith("Paragraph 1 of the test book"));
        String first = reader.layoutCore.getPosition();
        // A tap on the page's right side turns forward, on its left side back.
        tap(c[0], 300);
        String second = reader.layoutCore.getPosition();
        assertNotEquals(first, second);
        tap(c[0], 20);
        assertEquals(first, reader.layoutCore.getPosition());
        tap(c[0], 300);
        c[0].pause().stop().destroy();

        BookBrowserFragment again = open(txt, c);
        assertEquals(second, again.layoutCore.getPosition());

        // A missing file opens nothing and the reader closes.
        Intent missing = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_TXT.class)
                .putExtra(Activity_BookBrowser_TXT.EXTRA_FILE_PATH, new File(txt.getParent(), "none.txt").getPath());
        Activity_BookBrowser_TXT gone = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, missing).setup().get();
        assertEquals(true, gone.isFinishing());
    }
}
