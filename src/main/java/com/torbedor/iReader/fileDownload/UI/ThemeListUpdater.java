/*
 * Runnable that carries a list to ActivitySkin.updateAdapter; showThemeList posts it with
 * runOnUiThread.
 */
package com.torbedor.iReader.fileDownload.UI;

import java.util.ArrayList;

class ThemeListUpdater implements Runnable {
    final ActivitySkin activity;
    final ArrayList list;

    ThemeListUpdater(ActivitySkin activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        activity.updateAdapter(list);
    }
}
