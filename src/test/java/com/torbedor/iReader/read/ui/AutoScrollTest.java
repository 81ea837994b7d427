package com.torbedor.iReader.read.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.window.WindowAutoScroll;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.torbedor.iReader.read.ui.BookBrowserTxtTest.find;
import static com.torbedor.iReader.read.ui.BookBrowserTxtTest.findText;
import static com.torbedor.iReader.read.ui.BookBrowserTxtTest.open;
import static com.torbedor.iReader.read.ui.BookBrowserTxtTest.plainBook;
import static com.torbedor.iReader.read.ui.BookBrowserTxtTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Job "auto page turning": a long press on a page-turn mode in the reading settings starts it. */
@RunWith(RobolectricTestRunner.class)
public class AutoScrollTest {

    private static void longPress(ActivityController<?> c) {
        View root = c.get().getWindow().getDecorView();
        tap(root, root.getWidth() / 2f, root.getHeight() / 2f); // the menu
        tap(find(root, 1, 0)); // its settings
        View pager = find(root, null, R.id.setting_scroll_h); // a swipe shows its page-turn modes
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        float y = at[1] + pager.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, root.getWidth() - 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, root.getWidth() - 10 - i * root.getWidth() / 12f, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, 10, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View mode = findText(root, c.get().getString(R.string.read_type_effect_page), TextView.class);
        mode.getLocationInWindow(at);
        float x = at[0] + mode.getWidth() / 2f;
        y = at[1] + mode.getHeight() / 2f;
        now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        root.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void longPressOnAPageTurnModeTurnsPagesUntilExit() throws Exception {
        APP.initAPPData();
        ActivityController<?>[] c = new ActivityController<?>[1];
        BookBrowserFragment reader = open(plainBook("auto.txt"), c);
        View root = c[0].get().getWindow().getDecorView();
        String start = reader.layoutCore.getPosition();
        longPress(c[0]);
        assertTrue(reader.mControl.getWindow(R.id.Read_Big_WindowId_Catalog) instanceof WindowAutoScroll);
        tap(root, root.getWidth() / 2f, 10); // a tap on the page closes the window; pages turn
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertNotEquals(start, reader.layoutCore.getPosition());

        longPress(c[0]);
        tap(findText(root, c[0].get().getString(R.string.window_auto_scroll_exit), TextView.class));
        String stopped = reader.layoutCore.getPosition();
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(stopped, reader.layoutCore.getPosition());
    }
}
