package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.vellelor.xincao.xdxssq.R;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.DB.SPHelperTemp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs "chapter list: open it, jump to a chapter" and "search inside the book", each on a book
 * opened with the intent the shelf builds (FilePath) after the start's APP.initAPPData().
 */
@RunWith(RobolectricTestRunner.class)
public class BookBrowserTxtTest {

    static BookBrowserFragment open(File txt, ActivityController<?>[] out) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_TXT.class)
                .putExtra(Activity_BookBrowser_TXT.EXTRA_FILE_PATH, txt.getPath()), out);
    }

    static BookBrowserFragment open(Intent intent, ActivityController<?>[] out) throws Exception {
        ActivityController<Activity_BookBrowser_TXT> c = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, intent).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        out[0] = c;
        BookBrowserFragment f = (BookBrowserFragment) c.get().getSupportFragmentManager().getFragments().get(0);
        // The window gives the page surface its size, as a device does when the reader shows.
        ((ShadowSurfaceView) Shadow.extract(f.bookView)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 720, 1280);
        for (int i = 0; i < 100 && !f.bookOpened && !c.get().isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // A first reading shows a guide; a touch closes it.
        PopupWindow guide = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (guide != null && guide.isShowing()) {
            guide.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        return f;
    }

    static View find(View v, Object tag, int id) {
        if ((tag != null && v.getTag() instanceof MenuItem && ((MenuItem) v.getTag()).mId == (Integer) tag)
                || (id != 0 && v.getId() == id && v.isShown())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), tag, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger's tap at (x, y) of the window. */
    static void tap(View root, float x, float y) {
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A finger's tap on the middle of the view. */
    static void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        tap(v.getRootView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
    }

    static File plainBook(String name) throws Exception {
        File txt = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(txt);
        for (int i = 1; i <= 300; i++) out.write(("Line " + i + " of plain text.\n").getBytes("UTF-8"));
        out.close();
        return txt;
    }

    @Test
    public void chapterListJumpsToChapter() throws Exception {
        APP.initAPPData();
        File txt = new File(RuntimeEnvironment.getApplication().getFilesDir(), "chapters.txt");
        StringBuilder text = new StringBuilder();
        for (int c = 1; c <= 4; c++) {
            text.append("Chapter ").append(c).append("\n");
            for (int i = 0; i < 60; i++) text.append("Line ").append(i).append(" of chapter ").append(c).append(".\n");
        }
        FileOutputStream out = new FileOutputStream(txt);
        out.write(text.toString().getBytes("UTF-8"));
        out.close();
        ActivityController<?>[] c = new ActivityController<?>[1];
        BookBrowserFragment reader = open(txt, c);
        assertEquals(0, reader.layoutCore.getChapIndexCur());
        // A tap in the page's middle opens the menu; its contents item opens the chapter list.
        reader.toggleMenu();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = c[0].get().getWindow().getDecorView();
        find(root, 5, 0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView list = (ListView) find(root, null, R.id.list_id);
        assertEquals(4, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(2), 2, 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, reader.layoutCore.getChapIndexCur());
    }

    @Test
    public void searchFindsTextAndJumpsToIt() throws Exception {
        APP.initAPPData();
        File txt = new File(RuntimeEnvironment.getApplication().getFilesDir(), "search.txt");
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 300; i++) text.append("Line ").append(i).append(i == 250 ? " holds the word needle.\n" : " of plain text.\n");
        FileOutputStream out = new FileOutputStream(txt);
        out.write(text.toString().getBytes("UTF-8"));
        out.close();
        ActivityController<?>[] c = new ActivityController<?>[1];
        BookBrowserFragment reader = open(txt, c);
        // The search key opens the search window; the user types a word and presses search.
        c[0].get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = c[0].get().getWindow().getDecorView();
        EditText input = (EditText) findText(root, null, EditText.class);
        input.setText("needle");
        findText(root, c[0].get().getString(R.string.window_search_button), TextView.class).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView results = (ListView) findText(root, null, ListView.class);
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(reader.layoutCore.getPageContent().contains("Line 250 holds the word needle."));
    }

    /** Job "open a book": a hint tells how to start auto page turning, on three openings a version. */
    @Test
    public void openingHintsHowToTurnPagesAutomatically() throws Exception {
        APP.initAPPData();
        SPHelperTemp.getInstance().setInt("AutoScrollNum", Integer.parseInt(Device.APP_UPDATE_VERSION) + 2); // shown twice this version
        String hint = "Tip: long-press a page-turn mode in the reading settings to turn pages automatically";
        ActivityController<?>[] c = new ActivityController<?>[1];
        open(plainBook("tip.txt"), c);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ShadowToast.showedToast(hint));
        ShadowToast.reset();
        open(plainBook("tip.txt"), c);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(ShadowToast.showedToast(hint));
    }

    /** Job "leave the book": BACK closes the reader, which the system then pauses and ends. */
    @Test
    public void backLeavesTheBook() throws Exception {
        APP.initAPPData();
        ActivityController<?>[] c = new ActivityController<?>[1];
        open(plainBook("leave.txt"), c);
        c[0].get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        c[0].get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(c[0].get().isFinishing());
        c[0].pause().stop().destroy();
    }

    /** Job "reading menu": a tap on the page opens it, a tap on the page (its left strip too) closes it. */
    @Test
    public void aTapOnThePageClosesTheMenu() throws Exception {
        APP.initAPPData();
        ActivityController<?>[] c = new ActivityController<?>[1];
        BookBrowserFragment reader = open(plainBook("menu.txt"), c);
        View root = c[0].get().getWindow().getDecorView();
        tap(root, root.getWidth() / 2f, root.getHeight() / 2f);
        assertTrue(reader.mControl.isShowing(900000000));
        tap(root, 10, root.getHeight() / 2f);
        assertFalse(reader.mControl.isShowing(900000000));
        assertFalse(c[0].get().isFinishing());
    }

    /** Job "the menu's more": its forum and reward items open the book's pages. */
    @Test
    public void moreOpensTheBooksForumAndReward() throws Exception {
        APP.initAPPData();
        ActivityController<?>[] c = new ActivityController<?>[1];
        open(plainBook("more.txt"), c);
        View root = c[0].get().getWindow().getDecorView();
        String[] pages = {"/api/book/bbs?bid=", "/api/book/reward?bid="};
        int[] items = {IMenu.MENU_ID_READ_BBS, IMenu.MENU_ID_READ_REWARD};
        tap(root, root.getWidth() / 2f, root.getHeight() / 2f); // the menu stays while its pages show
        for (int i = 0; i < 2; i++) {
            tap(find(root, null, R.id.read_more));
            tap(find(root, items[i], 0));
            Intent web = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains(pages[i]));
        }
    }

    static View findText(View v, String text, Class<?> type) {
        if (type.isInstance(v) && v.isShown() && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
