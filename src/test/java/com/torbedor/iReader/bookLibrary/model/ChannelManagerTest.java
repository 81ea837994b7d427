package com.torbedor.iReader.bookLibrary.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.app.AppStatHelper;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.ui.adapter.ChannelPagerAdapter;
import com.torbedor.iReader.ui.view.InterceptScrollViewPager;
import com.torbedor.net.HttpClientHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import app.bookshelf.sync.TabConfig;
import localserver.LocalServer;

/** The book library (store tab) lists the channels the server names, and opens a channel's page. */
@RunWith(RobolectricTestRunner.class)
public class ChannelManagerTest {

    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper until done holds (up to 20 s, as a loaded machine may need), and asserts it. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.call());
    }

    /** The shelf opens on its own tab: no store tab left to return to, or to show first today, by an earlier test. */
    static void opensOnShelfTab() {
        SPHelperTemp.getInstance().setInt(AppStatHelper.KEY_STATE, 0);
        SPHelper.getInstance().setBoolean("enterBookStore", false);
        SPHelper.getInstance().setInt("key_to_store_day_of_month", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    static List<String> myChannels() {
        List<String> names = new ArrayList<>();
        for (Channel channel : ChannelManager.getInstance().getChannelMap().get(ChannelManager.MY_CHANNEL_KEY)) {
            names.add(channel.name);
        }
        return names;
    }

    @Test
    public void storeTabListsTheServersChannelsAndOpensOne() throws Exception {
        String base = LocalServer.start();
        // a returning user: the guide has run for this version
        SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);
        // no list on the server yet: the bundled channels show
        File[] old = new File(LocalServer.store(), "channels").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        ChannelManager.getInstance().resetChannels();
        ChannelManager.getInstance().mData = null;
        opensOnShelfTab();
        Robolectric.buildActivity(ActivityBookShelf.class).setup();
        // the shelf's channel request answered and handled, so its answer can't land after the lists below
        waitFor(() -> ChannelManager.getInstance().mData != null && HttpClientHelper.client.dispatcher().runningCallsCount() == 0);
        assertEquals("[Featured, Free]", myChannels().toString());

        for (String[] channel : new String[][] {{"ch_a", "Novels", "novels"}, {"ch_b", "Comics", "comics"}}) {
            File file = new File(LocalServer.store(), "channels/" + channel[0] + ".json");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(("{\"name\":\"" + channel[1] + "\",\"url\":\"" + base + "/store/" + channel[2] + ".html?a=1\"}")
                        .getBytes("UTF-8"));
            }
        }
        ChannelManager.getInstance().resetChannels();
        opensOnShelfTab(); // the store tab is built when tapped, from the lists then loaded
        ActivityBookShelf activity = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        waitFor(() -> myChannels().contains("Comics"));
        assertEquals("[Novels, Comics]", myChannels().toString());

        find(activity.getWindow().getDecorView(), NightAnimateMainTabFrameLayout.class)
                .getItem(TabConfig.TAB_BOOKSTORE).performClick();
        ShadowLooper.idleMainLooper();
        InterceptScrollViewPager pages = find(activity.getWindow().getDecorView(), InterceptScrollViewPager.class);
        assertEquals(2, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        final Channel comics = ((ChannelPagerAdapter) pages.getAdapter()).getChannels().get(1); // the page the tab shows
        assertEquals("Comics", comics.name);
        waitFor(() -> comics.mFragmentClient != null && comics.mFragmentClient.getFragment() != null);
        String url = comics.mFragmentClient.getFragment().getArguments().getString("url");
        assertTrue(url, url.startsWith(base + "/store/comics.html?a=1"));
    }
}
