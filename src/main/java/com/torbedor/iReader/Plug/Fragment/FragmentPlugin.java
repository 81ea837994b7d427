package com.torbedor.iReader.Plug.Fragment;

import android.app.Activity;
import android.view.KeyEvent;

/** A plugin screen run inside a host proxy activity, which passes it its key events. */
public interface FragmentPlugin {
    void attach(Activity proxyActivity, PluginPackage pluginPackage);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onBackPressed();
}
