/*
 * Receives the cached chapter gift JSON for a ChapGiftManager, stores the parsed response in the
 * manager, starts prefetching its images, and reports whether that cached copy can be used.
 */
package reader.gift2;

import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONObject;

/**
 * 章节礼物缓存回调
 */
class ChapGiftCacheListener implements PluginRely.IPluginHttpCacheListener {

    final ChapGiftManager manager;

    ChapGiftCacheListener(ChapGiftManager chapGiftManager) {
        manager = chapGiftManager;
    }

    @Override
    public <T> boolean isCacheAvailable(String cache, Object... data) {
        boolean result = false;
        GiftResponse response = null;
        // Malformed JSON, a missing code or a failed parse is swallowed here and leaves response
        // null, so false is returned.
        try {
            JSONObject json = new JSONObject(cache);
            String code = json.getString("code");
            if ("0".equals(code) && json.optJSONObject("body") != null) {
                response = ChapGiftHelper.parseResponse(cache);
                if (response != null) {
                    manager.response = response;
                    ChapGiftHelper.prefetchGiftImages(manager.bookId, manager.response);
                }
            }
        } catch (Throwable e) {

        }
        // True only when the manager is not forcing a refresh and the parsed response has a gift
        // box. The response is stored in the manager even when a refresh is forced.
        result = !manager.forceRefresh && response != null
                && response.body != null && response.body.giftBox != null;
        return result;
    }
}
