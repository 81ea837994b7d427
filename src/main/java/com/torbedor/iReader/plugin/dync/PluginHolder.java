package com.torbedor.iReader.plugin.dync;

import android.os.Bundle;

/**
 * Where a URL leads: the plug-in, the least version it needs, the page inside it, extra text for
 * that page, the page's arguments, and whether that version is installed.
 */
public class PluginHolder {
    public String mPluginId;
    public double mPluginVersion;
    public String mPageName;
    public String mExtra;
    public Bundle bundle;
    public boolean mIsInstalled;
}
