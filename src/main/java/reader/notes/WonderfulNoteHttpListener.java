/*
 * Handles the network reply for wonderful notes. A string response with code 0 and at least one
 * parsed note is posted to the panel. An error event, or a reply that is empty, unparsable or
 * without notes, makes the panel post a refresh for the same load-more flag.
 */
package reader.notes;

import android.text.TextUtils;

import com.torbedor.iReader.idea.bean.WonderfulNoteInfo;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONObject;

class WonderfulNoteHttpListener implements PluginRely.IPluginHttpListener {
    final ChapNotesPanel panel;
    final boolean loadMore;

    WonderfulNoteHttpListener(ChapNotesPanel panel, boolean loadMore) {
        this.panel = panel;
        this.loadMore = loadMore;
    }

    @Override
    public <T> void onHttpEvent(int event, Object data, Object... params) {
        switch(event) {
            case PluginRely.HTTP_EVENT_ON_ERROR:
                // With no break here, control falls into the default case, which only breaks, so
                // postRefresh runs once.
                this.panel.postRefresh(this.loadMore);
            default:
                break;
            case PluginRely.HTTP_EVENT_ON_FINISH_STRING:
                if (data != null && data instanceof String) {
                    String response = (String)data;
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // Because optInt gives 0 for a missing key, a reply without a code
                            // field is accepted here.
                            if (json.optInt("code") == 0) {
                                WonderfulNoteInfo info;
                                JSONObject body;
                                if ((info = this.panel.parseNoteInfo(body = json.optJSONObject("body"))) != null && info.getList() != null && info.getList().size() > 0) {
                                    this.panel.postNoteInfo(info, this.loadMore, false);
                                    // This return keeps the refresh below from running after a
                                    // successful post.
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            this.panel.postRefresh(this.loadMore);
                        }
                    }
                }

                this.panel.postRefresh(this.loadMore);
        }

    }
}
