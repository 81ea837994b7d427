/*
 * A singleton front for the open-mode records of cartoon books; every call delegates to DBAdapter
 * and its openmode table.
 */
package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.DB.DBAdapter;

public class OpenModeManager {
    private static OpenModeManager instance;

    private OpenModeManager() {
    }

    public static OpenModeManager getInstance() {
        if (instance == null) {
            synchronized (OpenModeManager.class) {
                instance = new OpenModeManager();
                // The check for the openmode table runs once, when the instance is first created.
                instance.createTableIfAbsent();
            }
        }
        return instance;
    }

    public void createTableIfAbsent() {
        if (!DBAdapter.getInstance().isTBExist("openmode")) {
            DBAdapter.getInstance().createOpenModeTB();
        }
    }

    public void insertOpenMode(CartoonOpenType cartoonOpenType) {
        DBAdapter.getInstance().insertOpenModeAC(cartoonOpenType);
    }

    public void removeOpenMode(String str) {
        DBAdapter.getInstance().deleteOpenType(str);
    }

    public void clearOpenModes() {
        DBAdapter.getInstance().clearOpenModeAC();
    }

    /**
     * The boolean is passed to queryCartoonOpenType unchanged.
     */
    public CartoonOpenType queryOpenMode(String str, boolean z) {
        return DBAdapter.getInstance().queryCartoonOpenType(str, z);
    }
}
