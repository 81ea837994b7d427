/*
 * Reacts to the reader's more-options window closing. If brightness changed while it was open, the
 * flag is cleared and one click event naming day or night mode is sent. It then forgets the
 * current window and, unless the system bar is configured to show, hides the bar again and
 * restores immersive mode. Opening needs no work.
 */
package com.torbedor.iReader.cartoon.ui;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;

import java.util.Map;

class CartoonReadMoreWindowStatusListener implements ListenerWindowStatus {

    final ActivityCartoon reader;

    CartoonReadMoreWindowStatusListener(ActivityCartoon reader) {
        this.reader = reader;
    }

    @Override
    public void onClosed(int id) {
        // change brightness end
        if (reader.brightnessChanged) {
            // Cleared first, so the next close reports only a new brightness change.
            reader.brightnessChanged = false;
            Map<String, String> map = new ArrayMap<>();
            map.put("bar", "mutil");
            map.put("page_type", "reading");
            map.put("cli_res_type", "change_brightness");
            int reader_theme;
            if (ConfigMgr.getInstance().getReadConfig().isNightMode())
                reader_theme = 1;
            else
                reader_theme = 0;
            map.put("mode", reader_theme == 1 ? "night_mode" : "day_mode");
            map.put("book_type", "cartoon");

            BEvent.clickEvent(map, true, null);
        }

        // Cleared so the reader no longer treats a window as open.
        reader.currentWindow = null;
        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            SystemBarUtil.setSystemBarEnabled(reader.systemBarTintManager, false);
            reader.restoreImmersive();
        }
        // Runs on every close, whatever the system bar setting.
        SystemBarUtil.closeNavigationBar(reader);
    }

    @Override
    public void onOpened(int id) {
    }
}
