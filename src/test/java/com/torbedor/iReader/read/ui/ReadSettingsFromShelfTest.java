package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.LoginStateStore;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.BookShelfManager;
import com.torbedor.iReader.bookshelf.ui.ViewGridBookShelf;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.book.LocalFileItem;
import app.book.local.LocalBookAnalyzer;
import app.bookshelf.sync.TabConfig;
import localserver.LocalServer;

import static com.torbedor.iReader.read.ui.BookBrowserTxtTest.find;
import static com.torbedor.iReader.read.ui.BookBrowserTxtTest.open;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job "reader settings" as a new user reaches it: the shelf's first start marks the user new, a
 * book imported there opens by a tap, and the menu's settings item shows the settings with the
 * slide guide of a new user.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadSettingsFromShelfTest {

    static <T> T byType(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = byType(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void newUserOpensSettingsFromABookOfTheShelf() throws Exception {
        LocalServer.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        APP.initAPPOnWelcome();
        DBAdapter.getInstance().delete("booklist", null, null);
        DBAdapter.getInstance().delete("shelfitem", null, null);
        BookShelfManager.getInstance().clear();
        // A first start, signed out, with the guides not seen yet.
        SPHelper.getInstance().setString("iReader_version", "");
        LoginStateStore.clear(2);
        SPHelper.getInstance().setString("UserName", "");
        SPHelper.getInstance().setString("UserType", "");
        Account.getInstance().refreshLoginState(APP.getAppContext(), null);
        SPHelperTemp.getInstance().setBoolean("guideOld19", false);
        try {
            openSettingsAsANewUser();
        } finally {
            // Later tests start as a fresh install does: no new-user flag, this guide seen.
            new File(PATH.getGuideFilePath()).delete();
            SPHelperTemp.getInstance().setBoolean("guideOld19", true);
        }
    }

    private void openSettingsAsANewUser() throws Exception {
        ActivityController<ActivityBookShelf> shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup();
        ShadowLooper.idleMainLooper();
        byType(shelf.get().getWindow().getDecorView(), NightAnimateMainTabFrameLayout.class)
                .getItem(TabConfig.TAB_BOOKSHELF).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), "books");
        dir.mkdirs();
        File txt = new File(dir, "Settings.txt");
        FileOutputStream out = new FileOutputStream(txt);
        for (int i = 1; i <= 300; i++) out.write(("Line " + i + " of plain text.\n").getBytes("UTF-8"));
        out.close();
        LocalFileItem item = new LocalFileItem(txt);
        item.checked = true;
        assertTrue(new LocalBookAnalyzer().analyzeBook(item, false, false));
        shelf.pause().resume();
        ViewGridBookShelf grid = byType(shelf.get().getWindow().getDecorView(), ViewGridBookShelf.class);
        BookImageView cell = null;
        for (int i = 0; i < 100 && cell == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            for (int j = 0; j < grid.getChildCount(); j++) {
                BookImageView at = (BookImageView) grid.getChildAt(j);
                if (!at.isFolder && at.getBook(0) != null && "Settings".equals(at.getBook(0).bookName)) cell = at;
            }
        }
        Thread.sleep(600); // the shelf ignores taps in its first 500 ms
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            Intent next = Shadows.shadowOf(shelf.get()).getNextStartedActivity();
            if (next != null && Activity_BookBrowser_TXT.class.getName().equals(next.getComponent().getClassName())) {
                intent = next;
            } else if (next == null) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
        }

        assertNotNull("the shelf opens the book", intent);
        ActivityController<?>[] c = new ActivityController<?>[1];
        BookBrowserFragment reader = open(intent, c);
        reader.toggleMenu();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = c[0].get().getWindow().getDecorView();
        find(root, 1, 0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(find(root, null, R.id.font_size_add));
        assertTrue(reader.mGuideManager.isShowing());
    }
}
