/*
 * Handles the network result of a chapter gift request for a ChapGiftManager. A successful payload
 * replaces the manager's response and starts image and background prefetching. When the manager is
 * forcing a refresh, message 411 is also posted to the current handler.
 */
package reader.gift2;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

/**
 * 章节礼物网络回调
 */
class ChapGiftHttpListener implements PluginRely.IPluginHttpListener {

    final ChapGiftManager manager;

    ChapGiftHttpListener(ChapGiftManager chapGiftManager) {
        manager = chapGiftManager;
    }

    @Override
    public void onHttpEvent(int id, Object data, Object... extra) {
        switch (id) {
            // Only the finished-string event is handled; other events are ignored and leave any
            // cached response in place.
            case PluginRely.HTTP_EVENT_ON_FINISH_STRING:
                if (data != null) {
                    try {
                        JSONObject json = new JSONObject((String) data);
                        String code = json.getString("code");
                        // A nonzero code, a missing body object or bad JSON keeps the previous
                        // response; errors are logged under the chapGift tag.
                        if ("0".equals(code) && json.optJSONObject("body") != null) {
                            manager.response = ChapGiftHelper.parseResponse(String.valueOf(data));
                            ChapGiftHelper.prefetchGiftImages(manager.bookId, manager.response);
                            ChapGiftHelper.prefetchBackgrounds();
                            if (manager.forceRefresh) {
                                APP.getCurrHandler().sendEmptyMessage(411);
                            }
                        }
                    } catch (Exception e) {
                        LOG.E("chapGift", e.toString());
                    }
                }
                break;
        }
    }

}
