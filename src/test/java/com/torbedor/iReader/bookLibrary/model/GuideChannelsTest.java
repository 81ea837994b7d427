package com.torbedor.iReader.bookLibrary.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.LoginStateStore;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.ui.adapter.ChannelPagerAdapter;
import com.torbedor.iReader.ui.view.InterceptScrollViewPager;
import com.vellelor.iReader.ui.activity.SelectBook.SelectBookActivity;
import com.vellelor.xincao.xdxssq.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.bookshelf.sync.TabConfig;
import localserver.LocalServer;

/** A new user picks one category in the guide; with no channel list on the server, the Store tab shows its bundled channel. */
@RunWith(RobolectricTestRunner.class)
public class GuideChannelsTest {

    /** The channel manager outlives a test in this JVM: later tests start without a picked category. */
    @After
    public void noCategory() {
        ChannelManager.hasCategory = false;
        ChannelManager.getInstance().mCategory = null;
        ChannelManager.getInstance().resetChannels();
        SPHelper.getInstance().setString("iReader_version", "");
        LoginStateStore.clear(2);
    }

    @Test
    public void storeTabShowsThePickedCategorysChannel() throws Exception {
        String base = LocalServer.start();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        APP.initAPPData();
        noCategory(); // a new user: the guide has not run, the app opens on the shelf tab
        ChannelManagerTest.opensOnShelfTab();
        File[] old = new File(LocalServer.store(), "channels").listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();

        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        Intent guide = Shadows.shadowOf(shelf).getNextStartedActivity();
        SelectBookActivity select = Robolectric.buildActivity(SelectBookActivity.class, guide).setup().get();
        ShadowLooper.idleMainLooper();
        select.findViewById(R.id.layout_category_boy).performClick();
        com.torbedor.iReader.tools.Util.resetLastClickTime(); // an earlier test's last tap may fall just before this one
        Thread.sleep(600); // more than a quick repeat tap
        select.findViewById(R.id.btn_select).performClick();
        ChannelManagerTest.waitFor(select::isFinishing);

        ChannelManagerTest.find(shelf.getWindow().getDecorView(), NightAnimateMainTabFrameLayout.class)
                .getItem(TabConfig.TAB_BOOKSTORE).performClick();
        assertEquals("[For him]", ChannelManagerTest.myChannels().toString());
        // The channels the tab's pager shows: the guide's channel request may answer after the tab is built, and the
        // manager then holds new Channel objects that the shown pages never get.
        final ChannelPagerAdapter shown = (ChannelPagerAdapter) ChannelManagerTest.find(shelf.getWindow().getDecorView(),
                InterceptScrollViewPager.class).getAdapter();
        ChannelManagerTest.waitFor(() -> shown.getChannels().get(0).mFragmentClient != null
                && shown.getChannels().get(0).mFragmentClient.getFragment() != null);
        Channel channel = shown.getChannels().get(0);
        assertEquals("For him", channel.name);
        String url = channel.mFragmentClient.getFragment().getArguments().getString("url");
        assertTrue(url, url.startsWith(base + "/store/male.html?a=1"));
    }
}
