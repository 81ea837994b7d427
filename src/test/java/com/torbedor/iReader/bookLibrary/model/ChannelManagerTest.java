package com.torbedor.iReader.bookLibrary.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.ui.view.InterceptScrollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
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

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.call());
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
        Robolectric.buildActivity(ActivityBookShelf.class).setup();
        ShadowLooper.idleMainLooper();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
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
        ActivityBookShelf activity = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        waitFor(() -> myChannels().contains("Comics"));
        assertEquals("[Novels, Comics]", myChannels().toString());

        find(activity.getWindow().getDecorView(), NightAnimateMainTabFrameLayout.class)
                .getItem(TabConfig.TAB_BOOKSTORE).performClick();
        ShadowLooper.idleMainLooper();
        InterceptScrollViewPager pages = find(activity.getWindow().getDecorView(), InterceptScrollViewPager.class);
        assertEquals(2, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        final Channel comics = ChannelManager.getInstance().getChannelMap().get(ChannelManager.MY_CHANNEL_KEY).get(1);
        waitFor(() -> comics.mFragmentClient != null && comics.mFragmentClient.getFragment() != null);
        String url = comics.mFragmentClient.getFragment().getArguments().getString("url");
        assertTrue(url, url.startsWith(base + "/store/comics.html?a=1"));
    }
}
