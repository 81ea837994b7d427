package com.torbedor.iReader.setting.ui;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.app.APP;

/// <summary>
/// Central navigation helper for all setting-related activities.
/// </summary>
public class SettingNavigator
{
    /// <summary>
    /// Opens the general "My Setting" screen.
    /// </summary>
    public static void startMySetting(Activity source)
    {
        // Plain start with no request code, so no result comes back.
        Intent intent = new Intent(source, ActivityMySetting.class);
        source.startActivity(intent);
    }

    /// <summary>
    /// Opens the reader settings screen for the given setting type.
    /// </summary>
    /// <param name="source">The current activity.</param>
    /// <param name="settingType">Which reader setting section to open.</param>
    public static void startReaderSetting(Activity source, String settingType)
    {
        // source only builds the intent. The start goes through APP with request code 17, and any
        // result handling must match that code.
        Intent intent = new Intent(source, ActivityReaderSetting.class);
        intent.putExtra("setting_type", settingType);
        APP.startActivityForResult(intent, 17);
    }
}
