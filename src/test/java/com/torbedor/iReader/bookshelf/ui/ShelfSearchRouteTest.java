package com.torbedor.iReader.bookshelf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.bookshelf.sync.TabConfig;

import localserver.LocalServer;

/** The shelf's search icon: the search plug-in is not installed, so the load-plug-in screen opens for it. */
@RunWith(RobolectricTestRunner.class)
public class ShelfSearchRouteTest {

    @Test
    public void searchIconOpensTheLoadPluginScreen() {
        LocalServer.start();
        APP.initAPPData();
        SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION); // the guide has run
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        BookShelfFragmentTest.find(shelf.getWindow().getDecorView(), NightAnimateMainTabFrameLayout.class)
                .getItem(TabConfig.TAB_BOOKSHELF).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a frame: the title bar shows its icons
        assertFalse(PluginManager.isInstall("pluginweb_search"));

        shelf.findViewById(R.id.actionbar_bookshelf_search).performClick();
        ShadowLooper.idleMainLooper();
        BaseFragment top = shelf.getCoverFragmentManager().getTopFragment();
        assertTrue(String.valueOf(top), top instanceof LoadPluginFragment);
        assertEquals("pluginweb_search", top.getArguments().getString("pluginId"));
    }
}
