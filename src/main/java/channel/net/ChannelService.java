/*
 * Sends channel-navigation requests through a singleton and converts channel data between JSON
 * strings and Channel or ChannelSet objects. fetchChannelNav requests the nav URL, and
 * saveUserChannels pulls the ids out of a ChannelSet's myChannel JSON and posts them with a
 * timestamp; both send the response to the caller's HttpEventListener. parseUserChannel turns a
 * response string into a ChannelSet. parseChannelList and channelsToJson use the same keys, and
 * both handle sortIndex only when type is 2.
 */
package channel.net;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookLibrary.model.Channel;
import com.torbedor.iReader.bookLibrary.model.ChannelSet;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.CacheHttpChannel;
import com.torbedor.net.HttpEventListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelService {

    private ChannelService() {
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily, and JVM class initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final ChannelService INSTANCE = new ChannelService();
    }

    public static ChannelService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 获取频道导航
     */
    public void fetchChannelNav(HttpEventListener listener, String addURLParam) {
        CacheHttpChannel httpChannel = new CacheHttpChannel();
        httpChannel.clearCacheFlags();
        httpChannel.setListener(listener);
        String url = URL.appendURLParam(URL.URL_CHANNEL_NAV);
        // The extra parameter is appended verbatim after the common params, so it must include its
        // own separator.
        if (!TextUtils.isEmpty(addURLParam)) url += addURLParam;
        httpChannel.requestUrl(url);
        LOG.I("channel", "fetch_url " + url);
    }

    /**
     * 保存频道数据
     *
     * @param channelList
     * @param listener
     */
    public void saveUserChannels(ChannelSet channelList, HttpEventListener listener) {
        ArrayMap<String, String> params = new ArrayMap<String, String>();

        // parseChannelList never returns null, so myChannel is null only for a null set; type 0
        // skips sortIndex, and the filtered ids are already dropped here.
        ArrayList<Channel> myChannel = channelList == null ? null : parseChannelList(channelList.myChannel, 0);

        int count = (myChannel == null ? 0 : myChannel.size());

        JSONArray array = new JSONArray();
        for (int i = 0; i < count; i++) {
            // Only ids are posted; myChannel '[{"id":"a"},{"id":"b"}]' yields channel_list
            // '["a","b"]'.
            array.put(myChannel.get(i).id);
        }
        params.put(ChannelKeys.KEY_CHANNEL_LIST, array.toString());
        LOG.I("postChannelList", "idList:  " + array.toString());
        // With no ChannelSet the current time is sent instead.
        long timestamp = channelList == null ? System.currentTimeMillis() : channelList.timestamp;
        params.put(ChannelKeys.KEY_TIMESTAMP, String.valueOf(timestamp));

        CacheHttpChannel httpChannel = new CacheHttpChannel();
        httpChannel.setListener(listener);
        try {
            String url = URL.appendURLParam(URL.URL_SAVE_USER_CHANNEL_NAV);
            // The form string from Util.getSortedParamStr is encoded as UTF-8 bytes for the POST
            // body.
            byte[] data = Util.getSortedParamStr(params).getBytes("UTF-8");
            httpChannel.postData(url, data);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 解析用户频道数据
     *
     * @param s
     * @return
     */
    public ChannelSet parseUserChannel(String s) {
        // Stays null unless the string parses and code is 0; a missing code defaults to -1 and so
        // also yields null.
        ChannelSet ret = null;
        try {
            JSONObject object = new JSONObject(s);
            int code = object.optInt("code", -1);
            if (code == 0) {
                ret = new ChannelSet();
                JSONObject jsonBody = object.optJSONObject("body");
                ret.myChannel = jsonBody.optString("myChannel");
                ret.moreChannel = jsonBody.optString("moreChannel");
                ret.activity = jsonBody.optString("activity");
                ret.preferenceKey = jsonBody.optString("preferenceKey");
                ret.timestamp = jsonBody.optLong("timestamp");
                ret.time = jsonBody.optLong("time");
                ret.lastSupportVersion = jsonBody.optLong("lastSupportVersion");
                // navList is read from the top-level object, not from body, and is kept as a raw
                // string in ext2.
                ret.ext2 = object.optString("navList");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 解析频道列表
     *
     * @param s
     * @return
     */
    public static ArrayList<Channel> parseChannelList(String s, int type) {
        // Always returns a list: empty or null input gives an empty list, and malformed JSON keeps
        // the channels parsed before the error.
        ArrayList<Channel> ret = new ArrayList<Channel>();
        try {
            if (!TextUtils.isEmpty(s)) {
                JSONArray array = new JSONArray(s);
                for (int i = 0; i < array.length(); i++) {
                    Channel c = parseChannel(array.optJSONObject(i), type);
                    //过滤指定频道
                    if (c != null && !"ch_readClub".equals(c.id) && !"2X2X".equals(c.id)) {
                        ret.add(c);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 解析频道
     *
     * @param o
     * @return
     */
    public static Channel parseChannel(JSONObject o, int type) {
        Channel ret = new Channel();
        ret.id = o.optString("id");
        ret.name = o.optString("name");
        // A bundled list names the default host; its pages load from the configured base.
        ret.url = URL.toConversion(o.optString("url"));
        ret.isEditable = o.optBoolean("isEdit");
        ret.showNewIcon = o.optBoolean("showNewIcon", false);
        // Only type 2 reads sortIndex, defaulting to -1 when absent; other types leave the Channel
        // default.
        if (type == 2) {
            ret.sortIndex = o.optInt("sortIndex", -1);
        }

        // The JSON key "preferenceKey" fills the preference field; optInt gives 0 when it is
        // absent.
        ret.preference = o.optInt("preferenceKey");
        ret.isNative = o.optBoolean("isNative");
        return ret;
    }

    /**
     * 获取navId List
     *
     * @param navIds
     * @return
     */
    public static ArrayList<String> parseNavIds(String navIds) {
        ArrayList<String> arrayList = new ArrayList<>();
        // An empty string or "[]" returns an empty list without parsing.
        if (!TextUtils.isEmpty(navIds) && !"[]".equals(navIds)) {//过滤空数据
            ChannelSet.NavList navList = null;
            try {
                // fastjson maps the string onto ChannelSet.NavList; any Throwable is logged and
                // leaves the list empty.
                navList = JSON.parseObject(navIds, ChannelSet.NavList.class);
            } catch (Throwable e) {
                e.printStackTrace();
                LOG.I("fetch_url", e.toString());
            }
            if (navList != null && navList.navIds != null) {
                for (int i = 0; i < navList.navIds.size(); i++) {
                    arrayList.add(navList.navIds.get(i));
                }
            }
        }
        return arrayList;
    }

    /**
     * 频道转换成JSON 字符串
     *
     * @param channelList
     * @return
     */
    public static String channelsToJson(ArrayList<Channel> channelList, int type) {
        // A null or empty list yields "[]".
        JSONArray array = new JSONArray();
        try {
            int size = channelList == null ? 0 : channelList.size();
            for (int i = 0; i < size; i++) {
                JSONObject object = new JSONObject();
                Channel channel = channelList.get(i);

                object.put("id", channel.id);
                object.put("isEdit", channel.isEditable);
                object.put("showNewIcon", channel.showNewIcon);
                object.put("url", channel.url);
                object.put("name", channel.name);
                // Mirrors parseChannel, so a type 2 list keeps sortIndex through a round trip
                // while other types drop it.
                if (type == 2) {
                    object.put("sortIndex", channel.sortIndex);
                }
                object.put("preferenceKey", channel.preference);
                object.put("isNative", channel.isNative);
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * navId 转换成JSON 字符串
     *
     * @param navIdList
     * @return
     */
    public static String navIdsToString(ArrayList<String> navIdList) {
        StringBuilder builder = new StringBuilder();
        // For the ids a and b the result is: navList: {\nchannel_ids: ["a","b"]}, with unquoted
        // keys.
        builder.append("navList: {\nchannel_ids: [");
        int size = navIdList == null ? 0 : navIdList.size();
        for (int i = 0; i < size; i++) {
            builder.append("\"");
            builder.append(navIdList.get(i));
            builder.append("\"");
            // A comma goes between items but not after the last, and an empty or null list gives
            // empty brackets.
            if (i != size - 1) {
                builder.append(",");
            }
        }
        builder.append("]}");
        return builder.toString();
    }

    /**
     * Form field names used for the body that saveUserChannels posts.
     */
    public class ChannelKeys {
        static final String KEY_CHANNEL_LIST = "channel_list";
        static final String KEY_TIMESTAMP = "timestamp";
    }
}
