/*
 * Builds the ordered list of discover-page channels, either from a fixed set of five local entries
 * or from a server JSON reply. The reply constructor checks the status code first. It then turns
 * each element of the body array into a DiscoverChannel and fills its nested focus data through
 * parseFocus, which writes into the FocusInfo that every DiscoverChannel creates on construction.
 */
package discover;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.exception.JSONCodeException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * channel list
 * 
 */
public class DiscoverChannelList
{

    /**
     * Keeps insertion order, which is the order in which either constructor adds channels.
     */
    public List<DiscoverChannel> channels = new ArrayList<DiscoverChannel>();

    /**
     * Local list: each entry gets a title, a drawable resource and a link from DiscoverUrls, but
     * id stays 0 and icon stays null.
     */
    public DiscoverChannelList()
    {
        DiscoverChannel circle = new DiscoverChannel();
        circle.title = "圈子";
        circle.iconRes = R.drawable.discover_icon_circle;
        circle.url = DiscoverUrls.CIRCLE;
        channels.add(circle);

        DiscoverChannel free = new DiscoverChannel();
        free.title = "今日免费";
        free.iconRes = R.drawable.discover_icon_free_today;
        free.url = DiscoverUrls.FREE_TODAY;
        channels.add(free);

        DiscoverChannel sign = new DiscoverChannel();
        sign.title = "签到";
        sign.iconRes = R.drawable.discover_icon_sign;
        sign.url = DiscoverUrls.SIGN;
        channels.add(sign);

        DiscoverChannel mission = new DiscoverChannel();
        mission.title = "任务";
        mission.iconRes = R.drawable.discover_icon_mission;
        mission.url = DiscoverUrls.TASK;
        channels.add(mission);

        DiscoverChannel activity = new DiscoverChannel();
        activity.title = "活动";
        activity.iconRes = R.drawable.discover_activity_task;
        activity.url = DiscoverUrls.ACTIVITY;
        channels.add(activity);
    }

    public DiscoverChannelList(String response) throws JSONException, JSONCodeException
    {
        JSONObject json = new JSONObject(response);
        int code = json.getInt("code");
        String msg;
        // A nonzero code aborts parsing. The msg field must then be present, otherwise getString
        // throws JSONException instead of JSONCodeException.
        if (code != 0)
        {
            msg = json.getString("msg");
            throw new JSONCodeException(code, msg);
        }
        JSONArray array = json.getJSONArray("body");
        JSONObject obj;
        DiscoverChannel channel;
        for (int i = 0; i < array.length(); i++)
        {
            obj = array.getJSONObject(i);
            channel = new DiscoverChannel();
            channel.id = obj.optInt("id");
            channel.title = obj.optString("title");
            channel.url = obj.optString("url");
            channel.icon = obj.optString("icon");
            // Unlike the other fields, focus is required: a missing or non-object value throws
            // JSONException and the constructor fails.
            JSONObject focusObj = obj.getJSONObject("focus");
            parseFocus(channel, focusObj);
            channels.add(channel);
        }
    }

    /**
     * Absent keys fall back to the optX defaults, so a focus of {} yields id 0, isShow false,
     * version 0 and empty strings, replacing the initial empty paper with another empty string.
     */
    private void parseFocus(DiscoverChannel channel, JSONObject jsonObject)
    {
        channel.focus.id = jsonObject.optInt("id");
        channel.focus.isShow = jsonObject.optBoolean("isShow");
        channel.focus.paper = jsonObject.optString("paper");
        channel.focus.style = jsonObject.optString("style");
        channel.focus.desc = jsonObject.optString("desc");
        channel.focus.version = jsonObject.optInt("version");
    }
}
