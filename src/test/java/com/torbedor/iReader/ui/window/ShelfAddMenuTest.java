package com.torbedor.iReader.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.ui.activity.WifiSendActivity;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.bookshelf.sync.TabConfig;
import localserver.LocalServer;

/** The shelf toolbar's "+": a second tap closes its menu; the menu's Wi-Fi button closes it and opens Wi-Fi transfer. */
@RunWith(RobolectricTestRunner.class)
public class ShelfAddMenuTest {

    @Test
    public void plusTogglesMenuAndWifiButtonOpensTransfer() throws InterruptedException {
        LocalServer.start();
        APP.initAPPData();
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        ((NightAnimateMainTabFrameLayout) ((ViewGroup) shelf.findViewById(android.R.id.content)).getChildAt(0))
                .getItem(TabConfig.TAB_BOOKSHELF).performClick(); // the tab a previous test left open may differ
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View plus = shelf.findViewById(R.id.actionbar_bookshelf_plus);

        plus.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        plus.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(menu.isShowing());

        plus.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        menu = ShadowDialog.getLatestDialog(); // a closed menu is built anew
        assertTrue(menu.isShowing());
        Thread.sleep(600); // the menu drops a tap within 500 ms of the last one
        menu.findViewById(R.id.bookshelf_menu_wifi).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(menu.isShowing());
        assertEquals(WifiSendActivity.class.getName(),
                shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
    }
}
