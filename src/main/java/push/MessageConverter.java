/*
 * Flattens Message2 objects into ArrayMaps keyed with the same names the list reply uses, keeping
 * list order; a null input gives an empty list.
 */
package push;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

import message.Message2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageConverter {

    public static List<Map<String, Object>> toMapList(List<Message2> messages) {
        List<Map<String, Object>> data = new ArrayList<>();
        if (messages != null) {
            for (int i = 0; i < messages.size(); ++i) {
                ArrayMap<String, Object> map = new ArrayMap<>();
                Message2 message = messages.get(i);
                map.put("id", message.getId());
                map.put("title", message.getTitle());
                map.put("content", message.getContent());
                // contentFormat is added only for non-empty content and holds the result of
                // ZyEditorHelper.fromHtmlOnlyHandleEmot, so readers must allow for the key being
                // absent.
                if (!StringUtil.isEmpty(message.getContent()))
                    map.put("contentFormat", ZyEditorHelper.fromHtmlOnlyHandleEmot(message.getContent()));
                map.put("icon", message.getIcon());
                map.put("url", message.getUrl());
                map.put("source", message.getSource());
                map.put("is_read", message.getIsRead());
                map.put("publish_time", message.getPublishTime());
                // The "ext" entry holds the ext description string, not the ext object.
                map.put("ext", message.getExt());
                map.put("banner_url", message.getBannerUrl());
                map.put("type", message.type);
                data.add(map);
            }
        }
        return data;
    }
}
