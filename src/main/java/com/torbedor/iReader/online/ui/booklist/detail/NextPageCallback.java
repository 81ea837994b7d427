/*
 * Handles each next-page reply requested by DetailLoadMoreListener: result code 0 posts
 * PageLoadErrorRunnable, and code 5 parses the body into items, hands them to postAdditionBooks
 * and posts PageLoadedRunnable. Failures under code 5 call updateTitle, and an empty page posts
 * ListEndRunnable.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.torbedor.net.NetCallback;

class NextPageCallback implements NetCallback {
    final DetailLoadMoreListener outer;

    NextPageCallback(DetailLoadMoreListener detailLoadMoreListener) {
        this.outer = detailLoadMoreListener;
    }

    @Override
    public void onResult(int what, Object obj) {
        switch (what) {
            // Code 0 is the failure result: the footer error is shown and the guard released on
            // the main thread.
            case 0:
                this.outer.fragment.getActivity().runOnUiThread(new PageLoadErrorRunnable(this));
                return;
            case 5:
                // A null body, a non-OK msg, a missing body, no parsed items and any exception all
                // end in updateTitle; this callback does not clear loadingPage on these paths.
                if (obj == null) {
                    this.outer.fragment.updateTitle();
                    return;
                }
                String response = (String) obj;
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray body = new JSONArray();
                    if (!"OK".equalsIgnoreCase(json.getString("msg"))) {
                        this.outer.fragment.updateTitle();
                        return;
                    }
                    body = json.getJSONArray("body");
                    if (body == null) {
                        this.outer.fragment.updateTitle();
                        return;
                    }
                    // An empty page means the end of the list, so ListEndRunnable turns off
                    // hasMore.
                    if (body.length() == 0) {
                        this.outer.fragment.getActivity().runOnUiThread(new ListEndRunnable(this));
                        return;
                    }
                    // The parsed items go to postAdditionBooks first; PageLoadedRunnable then
                    // counts them and clears the loadingPage guard on the main thread.
                    ArrayList<BookListItem> items = BookListJsonParser.parseBookListItems(body);
                    if (items == null || items.size() <= 0) {
                        this.outer.fragment.updateTitle();
                        return;
                    }
                    this.outer.fragment.postAdditionBooks(items);
                    this.outer.fragment.getActivity().runOnUiThread(new PageLoadedRunnable(this, items));
                    return;
                } catch (Exception e) {
                    this.outer.fragment.updateTitle();
                    return;
                }
            default:
                return;
        }
    }
}
