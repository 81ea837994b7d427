/*
 * Decides whether a cached wonderful-note response can be used. A parsed body with at least one
 * note is posted to the panel at once and the cache is reported usable. Anything else, including a
 * parse exception, reports it unusable.
 */
package reader.notes;

import android.text.TextUtils;

import com.torbedor.iReader.idea.bean.WonderfulNoteInfo;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONObject;

class WonderfulNoteCacheListener implements PluginRely.IPluginHttpCacheListener {
    final ChapNotesPanel panel;
    final boolean loadMore;

    WonderfulNoteCacheListener(ChapNotesPanel panel, boolean loadMore) {
        this.panel = panel;
        this.loadMore = loadMore;
    }

    @Override
    public <T> boolean isCacheAvailable(String cache, Object... params) {
        if (!TextUtils.isEmpty(cache)) {
            try {
                JSONObject json = new JSONObject(cache);
                // optInt returns 0 when the key is absent, so a cache without a code field also
                // passes this check.
                if (json.optInt("code") == 0) {
                    JSONObject body;
                    WonderfulNoteInfo info;
                    if ((info = this.panel.parseNoteInfo(body = json.optJSONObject("body"))) != null && info.getList() != null && info.getList().size() > 0) {
                        // Posted with true as the third argument, where the network listener
                        // passes false.
                        this.panel.postNoteInfo(info, this.loadMore, true);
                        return true;
                    }
                }
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }
}
