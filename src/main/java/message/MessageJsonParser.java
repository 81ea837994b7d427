/*
 * Parses message API replies from JSON text into ApiResult objects. Both methods read "code" with
 * -1 as the default, so a reply lacking it counts as an error. For any non-zero code they throw
 * JSONCodeException instead of returning the result. parseResult checks only the status, while
 * parseMessageList also builds the Message2 list and the PageInfo into a MessageList.
 */
package message;

import com.torbedor.iReader.exception.JSONCodeException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageJsonParser {

    public static ApiResult<Object> parseResult(String json)
            throws JSONException, JSONCodeException {

        ApiResult<Object> result = new ApiResult<>();
        JSONObject jsonObject = new JSONObject(json);

        // Defaulting to -1 keeps a reply without a code from passing as success; "msg" becomes an
        // empty string when absent.
        result.code = jsonObject.optInt("code", -1);
        result.msg = jsonObject.optString("msg");

        if (result.code != 0)
            throw new JSONCodeException(result.code, result.msg);

        return result;
    }

    public static ApiResult<MessageList> parseMessageList(String json)
            throws JSONException, JSONCodeException {

        ApiResult<MessageList> result = new ApiResult<>();
        JSONObject jsonObject = new JSONObject(json);

        result.code = jsonObject.optInt("code", -1);
        MessageList messageList = new MessageList();

        if (result.code != 0) {
            result.msg = jsonObject.optString("msg");
            // The exception text combines both values: code 3 with msg "busy" gives "code:3
            // msg:busy".
            throw new JSONCodeException(result.code, "code:" + result.code + " msg:" + result.msg);
        } else {
            //request success
            JSONObject bodyObject = jsonObject.optJSONObject("body");
            JSONArray array = bodyObject.optJSONArray("list");
            List<Message2> list = new ArrayList<>();
            JSONObject message;
            // Messages keep the order of the "list" array, and an empty array yields an empty list
            // rather than null.
            for (int i = 0; i < array.length(); i++)
            {
                message = array.optJSONObject(i);
                Message2 messaging = new Message2();
                messaging.setId(message.optInt("id"));
                messaging.setTitle(message.optString("title"));
                messaging.setContent(message.optString("content"));
                messaging.setIcon(message.optString("icon"));
                messaging.setUrl(message.optString("url"));
                messaging.setSource(message.optString("source"));
                messaging.setIsRead(message.optInt("is_read"));
                messaging.setPublishTime(message.optString("publish_time"));
                messaging.type = message.optString("type");
                JSONObject ext_json = message.optJSONObject("ext");
                // The ext object is optional; without it, ext and bannerUrl stay null on that
                // message.
                if (ext_json != null) {
                    messaging.setExt(ext_json.optString("desc"));
                    messaging.setBannerUrl(ext_json.optString("banner_url"));
                }
                list.add(messaging);
            }
            messageList.setMessages(list);

            JSONObject pager = bodyObject.optJSONObject("page");
            PageInfo pageInfo = new PageInfo();
            // Page fields use optInt, so any missing key becomes 0.
            pageInfo.setHasNext(pager.optInt("has_next"));
            pageInfo.setEndId(pager.optInt("end_id"));
            pageInfo.setPageSize(pager.optInt("page_size"));
            pageInfo.setTotalRecord(pager.optInt("total_record"));
            messageList.setPage(pageInfo);

            result.data = messageList;
        }

        return result;
    }
}
