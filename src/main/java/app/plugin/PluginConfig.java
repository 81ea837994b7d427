/*
 * Holds a plugin descriptor and converts it between JSON text and fields. The string constructor
 * parses a JSON object, and toString writes one back. Java serialization keeps the entry map
 * through the custom writeObject and readObject pair. The entry map is read from one of three
 * layouts, and a later layout is tried only when the earlier ones left it null or empty.
 * getEnterValue looks up entry keys, and getVersionNumber turns the version text into a number.
 */
package app.plugin;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin configuration: name, config file name, versions, entry points and file list.
 */
public class PluginConfig implements Serializable {

    // Plugin name
    public static final String KEY_NAME = "name";
    // Name of the plugin configuration file
    public static final String KEY_CFG_NAME = "cfgName";
    // Minimum level plug
    public static final String KEY_MIN_VERSION = "minVersion";
    // Plug-maximum level
    public static final String KEY_MAX_VERSION = "maxVersion";
    // Version number
    public static final String KEY_VERSION = "version";
    // Plug-in class to start
    public static final String KEY_MAIN_CLASS = "mainClass";
    // Other information
    public static final String KEY_OTHER_INFO = "otherInfo";
    // The file list
    public static final String KEY_FILE_LIST = "fileList";
    // Portals
    public static final String KEY_ENTER_LIST = "enterlist";
    // Package name
    public static final String KEY_PACKAGE_NAMES = "packageNames";
    // File name
    public static final String KEY_FILE_NAME = "fileName";
    // File MD5
    public static final String KEY_FILE_MD5 = "fileMD5";
    // Dependencies
    public static final String KEY_DEPENDENCIES = "dependencies";
    /**
     * The string fields start empty, and optString also gives an empty string for a missing key,
     * so a parsed config keeps these fields non-null for absent keys.
     */
    public String name = "";
    public String cfgName = "";
    public String minVersion = "";
    public String maxVersion = "";
    public String version = "";
    public String mainClass = "";
    public String otherInfo = "";
    public ArrayList<String> packageNames = new ArrayList<String>();
    public ArrayList<FileEntry> fileList = new ArrayList<FileEntry>();
    /**
     * Stays null unless the constructor finds an entry list or readObject restores one, so every
     * reader checks for null; serialization handles it separately through writeObject and
     * readObject.
     */
    public transient ArrayMap<String, String> enterList;
    /**
     * The JSON constructor does not fill this field and toString does not write it; only default
     * Java serialization carries it.
     */
    public HashMap<String, Double> dependencies = null;

    /**
     * Leaves every field at its default, with enterList null, for callers that fill the fields
     * themselves.
     */
    public PluginConfig() {
    }

    /**
     * {@see String} to {@see PluginConfig}
     */
    public PluginConfig(String s) {
        // Any JSONException skips the rest of the parse and keeps whatever fields were already
        // set, so invalid JSON yields a config with only the defaults.
        try {
            JSONObject jsonObject = new JSONObject(s);
            name = jsonObject.optString(KEY_NAME);
            cfgName = jsonObject.optString(KEY_CFG_NAME);
            minVersion = jsonObject.optString(KEY_MIN_VERSION);
            maxVersion = jsonObject.optString(KEY_MAX_VERSION);
            version = jsonObject.optString(KEY_VERSION);
            mainClass = jsonObject.optString(KEY_MAIN_CLASS);
            otherInfo = jsonObject.optString(KEY_OTHER_INFO);

            JSONArray pkgArray = jsonObject.optJSONArray(KEY_PACKAGE_NAMES);
            if (pkgArray != null) {
                int length = pkgArray.length();
                for (int i = 0; i < length; i++) {
                    String pkg = pkgArray.optString(i);
                    // Empty elements are dropped, so ["a","","b"] gives the list a, b.
                    if (!TextUtils.isEmpty(pkg)) {
                        packageNames.add(pkg);
                    }
                }
            }

            JSONArray files = jsonObject.optJSONArray(KEY_FILE_LIST);
            if (files != null) {
                int length = files.length();
                for (int i = 0; i < length; i++) {
                    FileEntry file = new FileEntry();
                    // An element that is not an object makes getJSONObject throw, which ends
                    // parsing in the outer catch with the entry list left unset.
                    if (files.getJSONObject(i) != null) {
                        file.fileName = files.getJSONObject(i)
                                .optString(KEY_FILE_NAME, "");
                        file.fileMD5 = files.getJSONObject(i).optString(
                                KEY_FILE_MD5, "");
                        fileList.add(file);
                    }
                }
            }

            // Entry list as a JSON object of key/value pairs
            try {
                // optJSONObject returns null when the key holds an array, which leaves enterList
                // null so the array layout below gets its turn.
                JSONObject enterJsonObj = jsonObject
                        .optJSONObject(KEY_ENTER_LIST);
                if (enterJsonObj != null) {
                    enterList = new ArrayMap<>();
                    Iterator<String> keys = enterJsonObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String enterFlag = enterJsonObj.optString(key);
                        // For example, {"enterlist":{"open":"a.B"}} maps open to a.B.
                        enterList.put(key, enterFlag);
                    }
                }
            } catch (Exception e) {
            }

            // Fallback: entry list as an array of {key, value} objects
            if (enterList == null || enterList.size() == 0) {
                // Reached when the object layout was absent or empty, including an empty {}. For
                // example, [{"key":"open","value":"a.B"}] maps open to a.B. An element without key
                // or value throws to the outer catch and keeps the pairs read so far.
                JSONArray enterArray = jsonObject
                        .optJSONArray(KEY_ENTER_LIST);
                if (enterArray != null) {
                    int number = enterArray.length();
                    enterList = new ArrayMap<>();
                    for (int i = 0; i < number; i++) {
                        JSONObject jsonObj = enterArray.getJSONObject(i);
                        String key = jsonObj.getString("key");
                        String enterFlag = jsonObj.getString("value");
                        enterList.put(key, enterFlag);
                    }
                }
            }

            // Fallback: array of {key, value} objects under "mEnterList"
            if (enterList == null || enterList.size() == 0) {
                // This is the last layout tried, with the same element shape as the one above.
                // Like the one above, it starts from a fresh map.
                JSONArray enterArray = jsonObject
                        .optJSONArray("mEnterList");
                if (enterArray != null) {
                    int number = enterArray.length();
                    enterList = new ArrayMap<>();
                    for (int i = 0; i < number; i++) {
                        JSONObject jsonObj = enterArray.getJSONObject(i);
                        String key = jsonObj.getString("key");
                        String enterFlag = jsonObj.getString("value");
                        enterList.put(key, enterFlag);
                    }
                }
            }

        } catch (JSONException e) {
            // The constructor never throws for bad JSON; it only prints the error and returns a
            // partly filled object.
            e.printStackTrace();
        }
    }

    /**
     * Get the portal value
     *
     * @param key entry key
     * @return the mapped value, or mainClass when the key is empty or there is no entry list
     */
    public String getEnterValue(String key) {
        // A non-empty key that is missing from the map returns null, not mainClass. mainClass is
        // returned only when the key is empty or no entry list exists.
        if (!TextUtils.isEmpty(key) && enterList != null) {
            return enterList.get(key);
        } else {
            return mainClass;
        }
    }

    /**
     * {@see PluginConfig} to {@see String}
     */
    @Override
    public String toString() {
        // Keys are written under the same names the constructor reads, so the output can be parsed
        // back into an equal config.
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_NAME, name);
            json.put(KEY_CFG_NAME, cfgName);
            json.put(KEY_MIN_VERSION, minVersion);
            json.put(KEY_MAX_VERSION, maxVersion);
            json.put(KEY_VERSION, version);
            json.put(KEY_MAIN_CLASS, mainClass);
            json.put(KEY_OTHER_INFO, otherInfo);

            // Empty lists are omitted, and parsing output without them leaves the lists empty
            // again.
            if (packageNames != null && packageNames.size() > 0) {
                JSONArray pkgArray = new JSONArray();
                for (String pkg : packageNames) {
                    pkgArray.put(pkg);
                }

                json.put(KEY_PACKAGE_NAMES, pkgArray);
            }

            if (fileList != null && fileList.size() > 0) {
                JSONArray files = new JSONArray();
                for (FileEntry fileEntry : fileList) {
                    JSONObject file = new JSONObject();
                    file.put(KEY_FILE_NAME, fileEntry.fileName);
                    file.put(KEY_FILE_MD5, fileEntry.fileMD5);

                    files.put(file);
                }

                json.put(KEY_FILE_LIST, files);
            }

            // The entry map is always written in the object layout, the one the constructor tries
            // first, whichever layout it was read from.
            if (enterList != null && enterList.size() > 0) {
                JSONObject enterJsonObj = new JSONObject();
                Set<String> keySet = enterList.keySet();
                for (String key : keySet) {
                    enterJsonObj.put(key, enterList.get(key));
                }
                json.put(KEY_ENTER_LIST, enterJsonObj);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // JSON text is returned even when a put failed, holding the keys written before the
        // failure.
        return json.toString();
    }

    /**
     * Gets the package name list
     */
    public ArrayList<String> getPackageNames() {
        // Returns the live list, so changes by the caller change this config.
        return packageNames;
    }

    public Double getVersionNumber() {
        // Returns 0.0 for an empty or unparsable version. For example, "2.5" gives 2.5, while
        // "1.2.3" makes Double.valueOf throw and keeps 0.0.
        Double version = 0.0;
        try {
            if (!TextUtils.isEmpty(this.version)) {
                version = Double.valueOf(this.version);
            }
        } catch (Throwable e) {
        }

        return version;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // ArrayMap is not serializable, so the entry list is written as a HashMap after the fields.
        out.defaultWriteObject();
        // The map is written right after the default fields, and readObject must read it back in
        // the same position.
        out.writeObject(enterList == null ? null : new HashMap<String, String>(enterList));
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Reads the map in the position where writeObject wrote it. A null written for a missing
        // entry list leaves enterList null.
        HashMap<String, String> entries = (HashMap<String, String>) in.readObject();
        if (entries != null) {
            enterList = new ArrayMap<>();
            enterList.putAll(entries);
        }
    }

    /**
     * Holds one item of the file list, filled from the fileName and fileMD5 keys, each defaulting
     * to an empty string.
     */
    public static class FileEntry implements Serializable {
        public String fileName = "";
        public String fileMD5 = "";
    }
}
