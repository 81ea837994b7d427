package com.torbedor.iReader.app;

import com.torbedor.iReader.DB.SPHelper;

/**
 * Saved sign-in state in numbered slots (1: the last sign-in response, 2: the app version the
 * state was written by), kept in the main preferences.
 */
public class LoginStateStore {
    private static String key(int slot) {
        return "login_state_" + slot;
    }

    public static boolean has(int slot) {
        return SPHelper.getInstance().getString(key(slot), null) != null;
    }

    public static boolean contains(int slot) {
        return has(slot);
    }

    public static String read(int slot) {
        return SPHelper.getInstance().getString(key(slot), null);
    }

    public static String getString(int slot) {
        return read(slot);
    }

    public static void save(int slot, String value) {
        SPHelper.getInstance().setString(key(slot), value);
    }

    public static void putString(int slot, String value) {
        save(slot, value);
    }

    public static void updateVersionState(int slot, String version) {
        save(slot, version);
    }

    public static void clear(int slot) {
        SPHelper.getInstance().setString(key(slot), null);
    }
}
