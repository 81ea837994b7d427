package com.torbedor.iReader.app;

import com.torbedor.iReader.DB.SPHelper;

/** The preference files that hold the signed-in user's data. */
public class UserPrefsKeys {
    public static final String[] USER_PREFS = {SPHelper.PREFS_NAME};
}
