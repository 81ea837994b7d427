package com.torbedor.iReader.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.local.ui.ActivityLocalImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** The window manager on the image picker: the menu key opens the sort menu, back closes it, the next back leaves. */
@RunWith(RobolectricTestRunner.class)
public class WindowControlTest {

    @Test
    public void menuKeyOpensSortMenuAndBackClosesIt() {
        LocalServer.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLocalImage.class);
        ActivityLocalImage activity = Robolectric.buildActivity(ActivityLocalImage.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        WindowControl control = activity.getWindowControl();

        activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
        assertTrue(control.isShowing(900000000));
        WindowMenu menu = (WindowMenu) control.getMenuWindows();
        ViewGroup grid = (ViewGroup) ((ViewGroup) menu.getBottomView()).getChildAt(0);
        grid.getChildAt(2).performClick(); // by size
        assertEquals(3, SPHelper.getInstance().getInt("fileSortType", 2));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(control.isShowing(900000000));
        assertNull(menu.getParent());
        assertFalse(activity.isFinishing());

        activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null); // the menu key opens it again
        assertTrue(control.hasShowMenu());
        activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null); // and a second press closes it
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(control.hasShowWindow());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
