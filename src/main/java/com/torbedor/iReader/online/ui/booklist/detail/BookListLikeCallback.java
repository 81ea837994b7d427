/*
 * Network callback for liking the book list: on a success code it updates the fragment's shared
 * list data, sets sNeedRefresh and redraws the like counter on the main thread through
 * BookListLikedRunnable.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.NetCallback;

import org.json.JSONException;
import org.json.JSONObject;

class BookListLikeCallback implements NetCallback {
    final BookListDetailFragment fragment;

    BookListLikeCallback(BookListDetailFragment bookListDetailFragment) {
        this.fragment = bookListDetailFragment;
    }

    @Override
    public void onResult(int what, Object obj) {
        // Only result code 5 with a non-null body is handled; any other code, a null body or JSON
        // that fails to parse ends without changing anything.
        switch (what) {
            case 5:
                if (obj != null) {
                    try {
                        JSONObject json = new JSONObject((String) obj);
                        if (json.getInt("code") == 0) {
                            // liked is set to "false" and likeCount goes up by one. The detail
                            // view shows "false" with the pressed icon. sNeedRefresh asks the list
                            // screen to reload.
                            this.fragment.bookListData.liked = "false";
                            BookListInfo2 bookListItemInfo = this.fragment.bookListData;
                            // The count is raised locally by one, for example 12 becomes 13,
                            // rather than read back from the server.
                            int like = bookListItemInfo.likeCount + 1;
                            bookListItemInfo.likeCount = like;
                            BookListDetailFragment.sNeedRefresh = true;
                            this.fragment.getActivity().runOnUiThread(new BookListLikedRunnable(this));
                            return;
                        }
                        // A non-zero code shows the server's msg text as a toast; a missing msg
                        // lands in the JSONException branch.
                        APP.showToast(json.getString("msg"));
                        return;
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
