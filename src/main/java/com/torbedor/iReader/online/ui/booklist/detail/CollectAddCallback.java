/*
 * Handles the reply to adding the book list to the user's collection: on code 0 it raises
 * collectNum, marks the status, sets sNeedRefresh and hands the redraw to CollectAddedRunnable.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.NetCallback;

import org.json.JSONException;
import org.json.JSONObject;

class CollectAddCallback implements NetCallback {
    final BookListDetailFragment fragment;

    CollectAddCallback(BookListDetailFragment bookListDetailFragment) {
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
                            this.fragment.bookListData.collectNum++;
                            // collectStatus "false" is the collected state: RefreshDetailRunnable
                            // shows the pressed collect icon whenever the value is not "true".
                            this.fragment.bookListData.collectStatus = "false";
                            BookListDetailFragment.sNeedRefresh = true;
                            this.fragment.getActivity().runOnUiThread(new CollectAddedRunnable(this));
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
