package com.torbedor.iReader.ui.view.bookCityWindow;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.msg.channel.BackupCache;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The recommendation windows the server pushed for the bookshelf, kept in BackupCache under "10"
 * as a JSON array of windows (id, startTime, endTime, url, ...).
 */
final class BookShelfCache {
    static final String KEY_WINDOWS = "10";

    private BookShelfCache() {
    }

    /** The first window of the cached array, or null when there is none or it cannot be read. */
    static JSONObject getWindowData(String msgData) {
        try {
            JSONArray windows = new JSONArray(msgData);
            return windows.length() > 0 ? windows.getJSONObject(0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Takes the window with this id out of the cached array. */
    static void removeWindow(int id) {
        BackupCache cache = BackupCache.getInstance();
        try {
            JSONArray windows = new JSONArray(cache.readData(KEY_WINDOWS));
            JSONArray kept = new JSONArray();
            for (int i = 0; i < windows.length(); i++) {
                JSONObject window = windows.optJSONObject(i);
                if (window != null && window.optInt("id", -1) != id) {
                    kept.put(window);
                }
            }
            if (kept.length() == 0) {
                cache.deleteCache(KEY_WINDOWS);
            } else {
                cache.updateData(KEY_WINDOWS, kept.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void removeData(String key) {
        BackupCache.getInstance().deleteCache(key);
    }

    static void sendEvent(String event, int windowId) {
        BEvent.event(event, String.valueOf(windowId));
    }
}
