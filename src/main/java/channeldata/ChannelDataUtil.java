package channeldata;

import com.torbedor.iReader.bookLibrary.model.Channel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Writes channel lists as the JSON text a ChannelSet keeps: an array of channel objects under
 * Channel's key names (ChannelParser.parseChannels reads it back) and an array of ids
 * (ChannelParser.parseIdList). type is the list the channels belong to: 0 mine, 1 more,
 * 2 activity; it is kept in each object as "type".
 */
public class ChannelDataUtil {

    /** A null list gives an empty array. */
    public static String encode(List<Channel> channels, int type) {
        JSONArray array = new JSONArray();
        if (channels != null) {
            try {
                for (Channel channel : channels) {
                    JSONObject o = new JSONObject();
                    o.put(Channel.ID, channel.id);
                    o.put(Channel.NAME, channel.name);
                    o.put(Channel.URL, channel.url);
                    o.put(Channel.SHOW_NEW_ICON, channel.showNewIcon);
                    o.put(Channel.IS_EDIT, channel.isEditable);
                    o.put(Channel.SORT_INDEX, channel.sortIndex);
                    o.put(Channel.PREFERENCE, channel.preference);
                    o.put(Channel.ISNATIVE, channel.isNative);
                    o.put("type", type);
                    array.put(o);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    public static String encodeIds(List<String> ids) {
        JSONArray array = new JSONArray();
        if (ids != null) {
            for (String id : ids) {
                array.put(id);
            }
        }
        return array.toString();
    }
}
