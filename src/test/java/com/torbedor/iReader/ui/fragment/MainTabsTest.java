package com.torbedor.iReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.bookshelf.sync.TabConfig;
import localserver.LocalServer;

/** The main screen: each tab button shows its tab; back twice leaves the app. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private static NightAnimateMainTabFrameLayout find(View view) {
        if (view instanceof NightAnimateMainTabFrameLayout) return (NightAnimateMainTabFrameLayout) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NightAnimateMainTabFrameLayout found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchAndBackTwiceLeaves() {
        LocalServer.start();
        APP.initAPPData(); // the start's set-up before the shelf shows
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        ShadowLooper.idleMainLooper();
        NightAnimateMainTabFrameLayout tabBar = find(shelf.getWindow().getDecorView());
        assertEquals(4, tabBar.getItemCount());
        for (int tab : new int[] {TabConfig.TAB_BOOKSTORE, TabConfig.TAB_DISCOVER, TabConfig.TAB_MINE,
                TabConfig.TAB_BOOKSHELF}) {
            tabBar.getItem(tab).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(tab, TabConfig.selectedTab);
            assertTrue(tabBar.getItem(tab).isSelected());
        }
        shelf.onBackPressed();
        assertFalse(shelf.isFinishing());
        shelf.onBackPressed();
        assertTrue(shelf.isFinishing());
    }
}
