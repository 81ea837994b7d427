/*
 * Callback for a further page request: result code 0 posts LoadMoreErrorTask, and code 5 parses
 * the body and either adds items, resets on an empty page or reports no network.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.torbedor.net.NetCallback;

class LoadMorePageCallback implements NetCallback {
    final LoadMoreListener outer;

    LoadMorePageCallback(LoadMoreListener loadMoreListener) {
        this.outer = loadMoreListener;
    }

    @Override
    public void onResult(int what, Object obj) {
        switch (what) {
            case 0:
                this.outer.detail.runOnUiThread(new LoadMoreErrorTask(this));
                return;
            case 5:
                // A null body, a msg other than OK, a missing body array, a reply that fails to
                // parse and a parse that yields no items all go to onNoNetwork.
                if (obj == null) {
                    this.outer.detail.onNoNetwork();
                    return;
                }
                String response = (String) obj;
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray body = new JSONArray();
                    if (!"OK".equalsIgnoreCase(json.getString("msg"))) {
                        this.outer.detail.onNoNetwork();
                        return;
                    }
                    body = json.getJSONArray("body");
                    if (body == null) {
                        this.outer.detail.onNoNetwork();
                        return;
                    }
                    // An empty array is a valid reply meaning no more data, and it is handled by
                    // ResetRunnable on the main thread instead of onNoNetwork.
                    if (body.length() == 0) {
                        this.outer.detail.runOnUiThread(new ResetRunnable(this));
                        return;
                    }
                    ArrayList<BookListItem> items = BookListJsonParser.parseBookListItems(body);
                    if (items == null || items.size() <= 0) {
                        this.outer.detail.onNoNetwork();
                        return;
                    }
                    // postListData receives the items before AddItemsTask is queued to the UI
                    // thread with the same list.
                    this.outer.detail.postListData(items);
                    this.outer.detail.runOnUiThread(new AddItemsTask(this, items));
                    return;
                } catch (Exception e) {
                    this.outer.detail.onNoNetwork();
                    return;
                }
            default:
                return;
        }
    }
}
