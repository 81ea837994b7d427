package com.torbedor.iReader.fileDownload.UI;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.Preference;
import android.widget.ListAdapter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.setting.ui.ActivityMySetting;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import config.DataSyncManager;
import config.PluginItem;
import localserver.LocalServer;

/** Settings › Plug-ins lists the plug-ins of the bundled slide config, each with its download address on the backend. */
@RunWith(RobolectricTestRunner.class)
public class PluginListTest {

    @Test
    public void settingsPluginsListsTheBundledPlugins() throws InterruptedException {
        String base = LocalServer.start();
        APP.initAPPData();
        DataSyncManager.getInstance().startSync(); // the slide config as the start reads it (the singleton outlives a test)
        ActivityMySetting home = Robolectric.buildActivity(ActivityMySetting.class).setup().get();
        android.preference.PreferenceFragment page =
                (android.preference.PreferenceFragment) home.getFragmentManager().findFragmentById(R.id.activity_setting);
        Preference plugins = page.findPreference("setting_plugin");
        com.torbedor.iReader.tools.Util.resetLastClickTime(); // an earlier test's last tap may fall just before this one
        ShadowLooper.idleMainLooper();
        Thread.sleep(250); // more than a quick repeat tap
        plugins.getOnPreferenceClickListener().onPreferenceClick(plugins);
        Intent open = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityPluginMain.class.getName(), open.getComponent().getClassName());

        ActivityPluginMain screen = Robolectric.buildActivity(ActivityPluginMain.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        ListAdapter list = screen.listView.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItem(i) instanceof PluginItem) {
                PluginItem item = (PluginItem) list.getItem(i);
                names.add(item.showName);
                assertEquals(item.name, base + "/store/plugins/" + item.name + ".zip", item.url.substring(0, item.url.indexOf('?')));
            }
        }
        assertEquals("[PDF reader, Speech, Dictionary, Office documents]", names.toString());
    }
}
