package com.torbedor.iReader.read.ui;

import android.content.Intent;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Job "open a local TXT book": the reader opens it from its path, pages turn both ways, and the
 * place is kept on leaving and restored on reopening.
 */
@RunWith(RobolectricTestRunner.class)
public class BookBrowserTxtTest {

    private static BookBrowserFragment open(File txt, ActivityController<?>[] out) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_TXT.class)
                .putExtra(Activity_BookBrowser_TXT.EXTRA_FILE_PATH, txt.getPath());
        ActivityController<Activity_BookBrowser_TXT> c = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, intent).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        out[0] = c;
        return (BookBrowserFragment) c.get().getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void opensTurnsBothWaysAndRestoresPlace() throws Exception {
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
        String first = reader.layoutCore.getPosition();
        reader.layoutCore.onNextPage(0, 0);
        ShadowLooper.idleMainLooper();
        String second = reader.layoutCore.getPosition();
        assertNotEquals(first, second);
        reader.layoutCore.onPrevPage(0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(first, reader.layoutCore.getPosition());
        reader.layoutCore.onNextPage(0, 0);
        ShadowLooper.idleMainLooper();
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
