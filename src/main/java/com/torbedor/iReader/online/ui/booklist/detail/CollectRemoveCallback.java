/*
 * Mirror of the add callback for removing the list from the collection: on code 0 it lowers
 * collectNum, sets collectStatus back to "true", sets sNeedRefresh and posts
 * CollectRemovedRunnable.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.NetCallback;

import org.json.JSONException;
import org.json.JSONObject;

class CollectRemoveCallback implements NetCallback {
    final BookListDetailFragment fragment;

    CollectRemoveCallback(BookListDetailFragment bookListDetailFragment) {
        this.fragment = bookListDetailFragment;
    }

    @Override
    public void onResult(int what, Object obj) {
        switch (what) {
            case 5:
                if (obj != null) {
                    try {
                        JSONObject json = new JSONObject((String) obj);
                        int code = json.getInt("code");
                        if (code == 0) {
                            // The decrement is local, for example 5 becomes 4, and is not checked
                            // against the server's count.
                            this.fragment.bookListData.collectNum--;
                            this.fragment.bookListData.collectStatus = "true";
                            BookListDetailFragment.sNeedRefresh = true;
                            this.fragment.getActivity().runOnUiThread(new CollectRemovedRunnable(this));
                            return;
                        } else if (code != 31201 && code != 31202) {
                            APP.showToast(json.getString("msg"));
                            return;
                        } else {
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }
}
