/*
 * Plain get/put pairs go straight to SharedPreferences and commit through one shared editor. The
 * cached pairs go through CacheAccessor: a read fills memCache from preferences on first use, and
 * a write commits, stores the value in memCache and passes the old and new values to every
 * registered listener. Each AndNotify put first does a cached read to get the old value. The
 * context is read from NorrevoConfig once, when the singleton is created.
 */
package com.torbedor.norrevo.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton over the "norrevo" preferences file; the cached read/write pairs also keep an in-memory
 * copy and tell listeners of changes.
 */
public class NorrevoPrefs {
    @SuppressLint("StaticFieldLeak")
    private static NorrevoPrefs instance;

    public static synchronized NorrevoPrefs getInstance() {
        if (instance == null) {
            instance = new NorrevoPrefs();
        }
        return instance;
    }

    /**
     * Captured once when getInstance first builds the singleton and dereferenced lazily in
     * getPrefs, so the config must already hold a context by the first preference access.
     */
    private Context context = NorrevoConfig.getInstance().getContext();

    private SharedPreferences prefs;
    /**
     * Shared by all plain puts and clearAll; CacheAccessor writes open a fresh editor each time.
     */
    private SharedPreferences.Editor editor;
    private CacheAccessor cache = new CacheAccessor();

    /**
     * Guarded by synchronizing on the list itself in add, remove, clear and notify.
     */
    private List<Listener> listeners = new ArrayList<Listener>();
    /**
     * Holds boxed values by preference key, wrapped so single get and put calls from several
     * threads are synchronized.
     */
    private Map<String, Object> memCache = Collections
            .synchronizedMap(new HashMap<String, Object>());

    private static final String PREFS_NAME = "norrevo";

    private NorrevoPrefs() {}

    public interface Listener {
        void onChanged(String key, Object oldVal, Object newVal);
    }

    /**
     * The plain getters read straight from preferences and bypass memCache, so they can disagree
     * with the cached getters after a plain put.
     */
    public long getLong(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    public boolean putLong(String key, long value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong(key, value);
        // commit writes synchronously and its result is returned; memCache is left untouched.
        return editor.commit();
    }

    public int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public boolean putInt(String key, int value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(key, value);
        return editor.commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public boolean putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public boolean putString(String key, String value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(key, value);
        return editor.commit();
    }

    public boolean putIntAndNotify(String key, int value,
                                   int defaultValue) {
        // Example: key absent, defaultValue 5, value 7: getCachedInt caches and returns 5,
        // writeInt commits 7, memCache becomes 7 and listeners get (key, 5, 7). Writing 7 again
        // still notifies, with (key, 7, 7).
        return cache.writeInt(key, value, getCachedInt(key, defaultValue));
    }

    /**
     * defaultValue matters only on the first cached read of a key; later reads return the memCache
     * value whatever default is passed.
     */
    public int getCachedInt(String key, int defaultValue) {
        return cache.readInt(key, defaultValue);
    }

    public boolean putLongAndNotify(String key, long value,
                                    long defaultValue) {
        return cache.writeLong(key, value, getCachedLong(key, defaultValue));
    }

    public long getCachedLong(String key, long defaultValue) {
        return cache.readLong(key, defaultValue);
    }

    public boolean putBooleanAndNotify(String key, boolean value,
                                       boolean defaultValue) {
        return cache.writeBoolean(key, value,
                getCachedBoolean(key, defaultValue));
    }

    public boolean getCachedBoolean(String key, boolean defaultValue) {
        return cache.readBoolean(key, defaultValue);
    }

    public boolean putStringAndNotify(String key, String value,
                                      String defaultValue) {
        return cache
                .writeString(key, value, getCachedString(key, defaultValue));
    }

    public String getCachedString(String key, String defaultValue) {
        return cache.readString(key, defaultValue);
    }

    /**
     * Empties memCache before clearing the file; listeners are not told.
     */
    public boolean clearAll() {
        memCache.clear();
        return getEditor().clear().commit();
    }

    /**
     * Inner class so its methods reach memCache, getPrefs and notifyListeners of the enclosing
     * instance.
     */
    class CacheAccessor {

        protected int readInt(String key, int defaultValue) {
            Integer value = null;
            // A key already in memCache is returned from there without touching preferences, cast
            // to this reader's boxed type.
            if (memCache.containsKey(key)) {
                value = (Integer) memCache.get(key);
            } else {
                int tmp = getPrefs().getInt(key, defaultValue);
                // The stored value is whatever preferences returned, which is the default when the
                // key is absent, so that default sticks for later reads.
                memCache.put(key, tmp);
                value = tmp;
            }
            return value;
        }

        protected long readLong(String key, long defaultValue) {
            Long value = null;
            if (memCache.containsKey(key)) {
                value = (Long) memCache.get(key);
            } else {
                long tmp = getPrefs().getLong(key, defaultValue);
                memCache.put(key, tmp);
                value = tmp;
            }
            return value;
        }

        protected String readString(String key, String defaultValue) {
            String value = null;
            if (memCache.containsKey(key)) {
                value = (String) memCache.get(key);
            } else {
                // A null default for an absent key is cached as null too; containsKey then finds
                // it, so later reads return null without consulting preferences.
                String tmp = getPrefs().getString(key, defaultValue);
                memCache.put(key, tmp);
                value = tmp;
            }
            return value;
        }

        protected float readFloat(String key, float defaultValue) {
            Float value = null;
            if (memCache.containsKey(key)) {
                value = (Float) memCache.get(key);
            } else {
                float tmp = getPrefs().getFloat(key, defaultValue);
                memCache.put(key, tmp);
                value = tmp;
            }
            return value;
        }

        protected boolean readBoolean(String key, boolean defaultValue) {
            Boolean value = null;
            if (memCache.containsKey(key)) {
                value = (Boolean) memCache.get(key);
            } else {
                boolean tmp = getPrefs().getBoolean(key, defaultValue);
                memCache.put(key, tmp);
                value = tmp;
            }
            return value;
        }

        protected boolean writeFloat(String key, float value, float oldValue) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putFloat(key, value);
            boolean res = editor.commit();
            // memCache and listeners change only after a successful commit, so a failed write
            // leaves both as they were.
            if (res) {
                memCache.put(key, value);
                notifyListeners(key, oldValue, value);
            }
            return res;
        }

        protected boolean writeBoolean(String key, boolean value,
                                       boolean oldValue) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putBoolean(key, value);
            boolean res = editor.commit();
            if (res) {
                memCache.put(key, value);
                notifyListeners(key, oldValue, value);
            }
            return res;
        }

        protected boolean writeInt(String key, int value, int oldValue) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putInt(key, value);
            boolean res = editor.commit();
            if (res) {
                memCache.put(key, value);
                notifyListeners(key, oldValue, value);
            }
            return res;
        }

        protected boolean writeLong(String key, long value, long oldValue) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putLong(key, value);
            boolean res = editor.commit();
            if (res) {
                memCache.put(key, value);
                notifyListeners(key, oldValue, value);
            }
            return res;
        }

        protected boolean writeString(String key, String value,
                                      String oldValue) {
            return writeStringAndNotify(key, value, oldValue, true);
        }

        protected boolean writeStringAndNotify(String key, String value,
                                               String oldValue, boolean needNotify) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putString(key, value);
            boolean res = editor.commit();
            // On this path memCache is updated, and listeners are told when needNotify is set,
            // whatever commit returned; the commit result is still passed back.
            memCache.put(key, value);
            if (needNotify) {
                notifyListeners(key, oldValue, value);
            }
            return res;
        }
    }

    private void notifyListeners(String key, Object oldVal, Object newVal) {
        // Callbacks run on the writing thread, in registration order, while the listener lock is
        // held.
        synchronized (listeners) {
            for (Listener l : listeners) {
                l.onChanged(key, oldVal, newVal);
            }
        }
    }

    public void addListener(Listener listener) {
        synchronized (listeners) {
            // Null listeners and ones already registered, as judged by equals, are ignored.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(Listener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    private SharedPreferences.Editor getEditor() {
        // Created once from the preferences and reused by every plain put and clearAll.
        if (editor == null) {
            editor = getPrefs().edit();
        }
        return editor;
    }

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            // Opened lazily in private mode under PREFS_NAME and kept for the singleton's
            // lifetime.
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * 长连接心跳周期key
     */
    public static final String KEY_HEART_BEAT_PERIOD ="key_norrevo_heart_beat_period";
    /**
     * 长连接socket token key
     */
    public static final String KEY_SOCKET_TOKEN ="key_norrevo_socket_token";
    /**
     * 存储消息ID历史
     */
    public static final String KEY_MESSID_HISTORY ="key_norrevo_messid_history";

}
