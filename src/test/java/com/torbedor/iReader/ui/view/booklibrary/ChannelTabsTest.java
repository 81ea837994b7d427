package com.torbedor.iReader.ui.view.booklibrary;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.bookshelf.sync.TabConfig;
import localserver.LocalServer;

/** The store tab's channel strip: a tapped tab reports to the store, whose pager turns to that channel. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTabsTest {

    @Test
    public void tappedTabTurnsThePager() {
        LocalServer.start();
        APP.initAPPData();
        File[] old = new File(LocalServer.store(), "channels").listFiles(); // no list an earlier test served: the bundled channels
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        com.torbedor.iReader.bookLibrary.model.ChannelManager.getInstance().resetChannels(); // not the channels an earlier test's server listed
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((NightAnimateMainTabFrameLayout) ((ViewGroup) shelf.findViewById(android.R.id.content)).getChildAt(0))
                .getItem(TabConfig.TAB_BOOKSTORE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SlidingCenterTabStrip strip = (SlidingCenterTabStrip) shelf.findViewById(R.id.channel_strip);
        ViewPager pager = (ViewPager) shelf.findViewById(R.id.channel_viewpager);
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        assertEquals(2, tabs.getChildCount()); // Featured, Free
        assertEquals(0, pager.getCurrentItem());

        tabs.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Free", strip.getSelectedTab().title);
    }
}
