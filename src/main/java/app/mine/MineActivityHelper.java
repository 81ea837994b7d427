/*
 * Fetches the discovery index with type 2 and keeps the focus version, description and link of the
 * channel titled "活动" in temporary preferences. fetch hands the response to ActivityHttpCallback,
 * which calls parseAndStore. The UI reads the stored values through hasNewActivity and
 * getActivityBundle and clears the description with markRead. A non-empty stored description is
 * what marks an activity as unread. Message 910031 is sent after the stored values are reset or
 * refreshed, and after markRead.
 */
package app.mine;

import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.net.CacheHttpChannel;

import discover.DiscoverChannel;
import discover.DiscoverChannelList;
import discover.DiscoverUrls;

public class MineActivityHelper {
    private static final String VERSION_KEY = "mineActVersion";
    private static final String DESC_KEY = "mineActDesc";
    private static final String URL_KEY = "mineActUrl";
    private static final String RED_POINT_KEY = "squareShowRedPoint";
    /**
     * Cleared by ActivityHttpCallback when a request ends; fetch sends a request only while this
     * is false.
     */
    static boolean requesting = false;

    public static void fetch(final PluginRely.IPluginHttpListener callback, final Object... args) {
        if (!requesting) {
            CacheHttpChannel ch = new CacheHttpChannel();
            ch.setEventListener(new ActivityHttpCallback(callback, args));
            ch.requestString(buildUrl(), 2, 1);
        }
    }

    private static String buildUrl() {
        return URL.appendURLParamNoSign(DiscoverUrls.DISCOVERY_INDEX + "&type=" + 2);
    }

    static boolean parseAndStore(String json, boolean ignoreError) {
        try {
            DiscoverChannelList data = new DiscoverChannelList(json);
            // An empty channel list resets the version to -1 and clears the link and description.
            // getActivityBundle then returns null, and hasNewActivity depends only on the
            // red-point flag.
            if (data.channels.size() == 0) {
                SPHelperTemp.getInstance().setInt(VERSION_KEY, -1);
                SPHelperTemp.getInstance().setString(URL_KEY, "");
                SPHelperTemp.getInstance().setString(DESC_KEY, "");
                notifyChanged();
            } else {
                for (int i = 0; i < data.channels.size(); ++i) {
                    DiscoverChannel channel = data.channels.get(i);
                    // Only a non-null channel with this exact title and a focus block is used. If
                    // several match, each is handled in turn, and the last one's version and link
                    // stay stored.
                    if (channel != null && !TextUtils.isEmpty(channel.title) && channel.title.equals("活动") && channel.focus != null) {
                        // When the version is new, the description is replaced, or emptied if the
                        // incoming one is empty, and listeners are notified.
                        if (needsUpdate(channel)) {
                            if (!TextUtils.isEmpty(channel.focus.desc)) {
                                SPHelperTemp.getInstance().setString(DESC_KEY, channel.focus.desc);
                            } else {
                                SPHelperTemp.getInstance().setString(DESC_KEY, "");
                            }
                            notifyChanged();
                        } else if (!TextUtils.isEmpty(SPHelperTemp.getInstance().getString(DESC_KEY, "")) && !TextUtils.isEmpty(channel.focus.desc))
                            SPHelperTemp.getInstance().setString(DESC_KEY, channel.focus.desc);
                        // The version is stored whether or not it changed, and needsUpdate
                        // compares against it next time. An empty incoming link keeps the old one.
                        SPHelperTemp.getInstance().setInt(VERSION_KEY, channel.focus.version);
                        if (!TextUtils.isEmpty(channel.url))
                            SPHelperTemp.getInstance().setString(URL_KEY, channel.url);

                    }
                }
            }
            // True means the JSON parsed, even when no channel matched.
            return true;
        } catch (JSONCodeException e) {
            e.printStackTrace();
            // Any other exception is only logged, and both cases return false.
            if (!ignoreError)
                APP.showToast(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean needsUpdate(DiscoverChannel channel) {
        int prevCode = SPHelperTemp.getInstance().getInt(VERSION_KEY, -1);
        // Example: with 3 stored, an incoming 4 gives true and an incoming 3 gives false. A stored
        // -1 or an incoming version of 0 always counts as new.
        return channel.focus.version == 0 || prevCode == -1 || channel.focus.version > prevCode;
    }

    private static void notifyChanged() {
        APP.sendMessage(910031, null);
    }

    public static boolean hasNewActivity() {
        // Unread when a description is stored or when the separate red-point preference is set.
        return !TextUtils.isEmpty(SPHelperTemp.getInstance().getString(DESC_KEY, ""))
                || SPHelperTemp.getInstance().getBoolean(RED_POINT_KEY, false);
    }

    public static void markRead() {
        clearDesc();
        APP.sendMessage(910031, null);
    }

    private static void clearDesc() {
        SPHelperTemp.getInstance().setString(DESC_KEY, "");
    }

    public static Bundle getActivityBundle() {
        int version = SPHelperTemp.getInstance().getInt(VERSION_KEY, -1);
        String desc = SPHelperTemp.getInstance().getString(DESC_KEY, "");
        String url = SPHelperTemp.getInstance().getString(URL_KEY, "");
        Bundle b = null;
        // -1 means nothing is stored or the last list was empty, so callers get null instead of a
        // bundle.
        if (version == -1) {
            b = null;
        } else {
            b = new Bundle();
            b.putString("url", url);
            b.putString("desc", desc);
            b.putBoolean("hasNew", !TextUtils.isEmpty(desc));
        }
        return b;
    }
}
