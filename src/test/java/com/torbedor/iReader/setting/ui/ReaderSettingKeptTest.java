package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.Preference;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import localserver.LocalServer;

/** Settings: a reading setting switched on its screen is kept and read back after a restart. */
@RunWith(RobolectricTestRunner.class)
public class ReaderSettingKeptTest {

    private static PreferenceSwitch topBarSwitch(ActivityReaderSetting screen) {
        FragmentSettingDefault page = (FragmentSettingDefault) screen.getFragmentManager().findFragmentById(R.id.activity_setting);
        return (PreferenceSwitch) page.findPreference(page.getString(R.string.setting_key_read_show_topbar));
    }

    @Test
    public void topInfoBarSwitchIsKept() throws InterruptedException {
        LocalServer.start();
        APP.initAPPData();
        ConfigMgr.getInstance().load(); // the settings as this start reads them (the singleton outlives a test)
        // The settings home (Mine tab's settings row), then its "Reading settings" row.
        ActivityMySetting home = Robolectric.buildActivity(ActivityMySetting.class).setup().get();
        FragmentSetting homePage = (FragmentSetting) home.getFragmentManager().findFragmentById(R.id.activity_setting);
        Preference read = homePage.findPreference(FragmentSetting.KEY_READ);
        com.torbedor.iReader.tools.Util.resetLastClickTime(); // an earlier test's last tap may fall just before this one
        ShadowLooper.idleMainLooper();
        Thread.sleep(250); // more than a quick repeat tap: the check reads the wall clock, which idling does not move
        read.getOnPreferenceClickListener().onPreferenceClick(read);
        Intent readIntent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityReaderSetting.class.getName(), readIntent.getComponent().getClassName());

        ActivityReaderSetting screen = Robolectric.buildActivity(ActivityReaderSetting.class, readIntent).setup().get();
        ShadowLooper.idleMainLooper();
        boolean before = ConfigMgr.getInstance().getReadConfig().mEnableShowTopInfobar;
        PreferenceSwitch item = topBarSwitch(screen);
        assertEquals(before, item.isChecked());
        item.getSwitchView().performClick();
        assertEquals(!before, item.isChecked());

        ConfigMgr.getInstance().load(); // the settings as a restarted app reads them
        assertEquals(!before, ConfigMgr.getInstance().getReadConfig().mEnableShowTopInfobar);
        ActivityReaderSetting again = Robolectric.buildActivity(ActivityReaderSetting.class, readIntent).setup().get();
        assertEquals(!before, topBarSwitch(again).isChecked());
    }
}
