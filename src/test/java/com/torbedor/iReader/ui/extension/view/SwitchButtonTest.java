package com.torbedor.iReader.ui.extension.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.bookshelf.sync.TabConfig;
import localserver.LocalServer;

/**
 * The switch of the Me tab's night row: a tap and a drag each slide the thumb and report the new state to the row's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchButtonTest {

    private static void touch(SwitchButton button, int action, float x, long downTime) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, button.getHeight() / 2f, 0);
        button.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void tapAndDragReportToTheRow() {
        LocalServer.start();
        APP.initAPPData();
        ConfigMgr.getInstance().load(); // the settings of this run, not of an earlier test's
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((NightAnimateMainTabFrameLayout) ((ViewGroup) shelf.findViewById(android.R.id.content)).getChildAt(0))
                .getItem(TabConfig.TAB_MINE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup row = (ViewGroup) shelf.findViewById(R.id.me_list_item__nightmode);
        SwitchButton button = (SwitchButton) row.getChildAt(row.getChildCount() - 1);
        assertTrue(button.getWidth() > 0);

        button.performClick(); // a tap slides the thumb to "on"
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(button.isChecked());
        assertTrue(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);

        long down = SystemClock.uptimeMillis();
        touch(button, MotionEvent.ACTION_DOWN, button.getWidth() - 2, down);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        touch(button, MotionEvent.ACTION_MOVE, 2, down); // dragged to the left end
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        touch(button, MotionEvent.ACTION_UP, 2, down);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(button.isChecked());
        assertFalse(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
    }

    @Test
    public void quickSwipeLeftLeavesTheSwitchOff() {
        LocalServer.start();
        APP.initAPPData();
        ConfigMgr.getInstance().load(); // the settings of this run, not of an earlier test's
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((NightAnimateMainTabFrameLayout) ((ViewGroup) shelf.findViewById(android.R.id.content)).getChildAt(0))
                .getItem(TabConfig.TAB_MINE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup row = (ViewGroup) shelf.findViewById(R.id.me_list_item__nightmode);
        SwitchButton button = (SwitchButton) row.getChildAt(row.getChildCount() - 1);
        assertFalse(button.isChecked());

        long down = SystemClock.uptimeMillis(); // a quick flick towards "off", no time between the events
        touch(button, MotionEvent.ACTION_DOWN, button.getWidth() / 2f, down);
        touch(button, MotionEvent.ACTION_MOVE, 2, down);
        touch(button, MotionEvent.ACTION_UP, 2, down);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(button.isChecked());
        assertFalse(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
    }
}
