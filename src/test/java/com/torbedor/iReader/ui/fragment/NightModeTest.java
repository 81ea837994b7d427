package com.torbedor.iReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.View.box.NightShadowView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.read.Config.Config_General;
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

/** The Me tab's night row: a tap turns night on, the shade fades in, the choice is stored; a second tap turns it off. */
@RunWith(RobolectricTestRunner.class)
public class NightModeTest {

    @Test
    public void nightRowSwitchesShadeAndIsKept() throws InterruptedException {
        LocalServer.start();
        APP.initAPPData();
        ConfigMgr.getInstance().load(); // the settings of this run, not of an earlier test's
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((NightAnimateMainTabFrameLayout) ((android.view.ViewGroup) shelf.findViewById(android.R.id.content)).getChildAt(0))
                .getItem(TabConfig.TAB_MINE).performClick();
        ShadowLooper.idleMainLooper();
        View row = shelf.findViewById(R.id.me_list_item__nightmode);
        assertFalse(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);

        row.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        assertTrue(Config_General.load().mEnableNight);
        NightShadowView shade = shelf.getNightShadowView();
        assertEquals(View.VISIBLE, shade.getVisibility());
        assertEquals(1f, shade.getAlpha(), 0.01f);

        Thread.sleep(300); // a second tap within 200 ms counts as a double tap and is dropped
        row.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(Config_General.load().mEnableNight);
        assertEquals(0f, shade.getAlpha(), 0.01f);
    }
}
