package com.torbedor.iReader.bookshelf.ui;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.vellelor.xincao.xdxssq.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** The shelf head's "Read this week" shows the minutes the backend holds for the reader this week. */
@RunWith(RobolectricTestRunner.class)
public class ReadThisWeekTest {

    private static final java.util.List<Integer> DIGITS = java.util.Arrays.asList(R.drawable.shelf_readtime_0,
            R.drawable.shelf_readtime_1, R.drawable.shelf_readtime_2, R.drawable.shelf_readtime_3, R.drawable.shelf_readtime_4,
            R.drawable.shelf_readtime_5, R.drawable.shelf_readtime_6, R.drawable.shelf_readtime_7, R.drawable.shelf_readtime_8,
            R.drawable.shelf_readtime_9);

    /** The minutes as the digit images show them. */
    private static String shown(ActivityBookShelf shelf) {
        LinearLayout digits = (LinearLayout) shelf.findViewById(R.id.time_container);
        StringBuilder minutes = new StringBuilder();
        for (int i = 0; digits != null && i < digits.getChildCount(); i++) {
            minutes.append(DIGITS.indexOf(Shadows.shadowOf(((ImageView) digits.getChildAt(i)).getDrawable()).getCreatedFromResId()));
        }
        return minutes.toString();
    }

    @After
    public void signOut() {
        Account.getInstance().updateUser("", "");
    }

    @Test
    public void readThisWeekShowsTheMinutesRead() throws Exception {
        File week = new File(LocalServer.store(), "bookshelf/readtime/weekreader.txt");
        week.getParentFile().mkdirs();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        Files.write(week.toPath(), (today + " " + 42 * 60 + "\n").getBytes("UTF-8"));
        APP.initAPPData();
        Account.getInstance().updateUser("weekreader", "weekreader");

        ActivityBookShelf shelf = BookShelfFragmentTest.start().get();
        for (int i = 0; i < 100 && !"42".equals(shown(shelf)); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals("42", shown(shelf));
    }
}
