/*
 * Handles the network reply when selected books are shared as a book list. Result 0 shows a
 * network-error toast. Result 5 parses the JSON; when code is "0" and msg is "ok", it builds a
 * share payload from the returned name, id, cover and shortened description and opens the web
 * share from the fragment's activity. Other result ids are ignored, and a malformed reply shows
 * the send-failed toast.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Share.BookShareStatus;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.booklist.detail.BookListUtil;
import com.torbedor.net.NetCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ShareBookListCallback implements NetCallback {
    final BookShelfFragment fragment;

    ShareBookListCallback(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int resultId, Object object) {
        switch (resultId) {
            case 0:
                APP.showToast(R.string.tip_net_error);
                break;
            case 5:
                // A null payload with result 5 does nothing.
                if (object != null) {
                    String jsonStr = (String) object;
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        String msg = jsonObject.getString("msg");
                        final String code = jsonObject.getString("code");
                        // A code other than "0" shows the server's msg as a toast and returns; a
                        // code of "0" with a msg other than "ok" ends with no feedback.
                        if (!"0".equals(code)) {
                            APP.showToast(msg + "");
                            return;
                        }
                        if ("ok".equalsIgnoreCase(msg)) {
                            JSONObject obj = jsonObject.getJSONObject("body");
                            String desc = obj.optString("desc", "");
                            String bookListName = obj.optString("name");
                            String bookListId = obj.optString("id");
                            String bookListCover = obj.optString("cover");
                            // The id appears twice in the URL, e.g. id 42 gives the base URL
                            // followed by 42&id=multi_42&act=share.
                            String bookListUrl = URL.URL_BOOKLIST_MANY_BOOK_SHARE + bookListId + "&id=multi_"
                                    + bookListId
                                    + "&act=share";
                            // Descriptions of 60 characters or more are cut to 60, and the last
                            // three are replaced with dots, so a 75-character text becomes its
                            // first 57 characters plus "...".
                            if (desc.length() >= 60) {
                                desc = desc.substring(0, 60);
                                StringBuilder builder = new StringBuilder(desc);
                                builder.setCharAt(59, '.');
                                builder.setCharAt(58, '.');
                                builder.setCharAt(57, '.');
                                desc = builder.toString();
                            }
                            String info2 = APP.getString(R.string.bookshelf_share_recommend) + ":" + desc;
                            JSONObject jsonObject1 = BookListUtil.buildBookListJson(bookListName, info2,
                                    URL.appendURLParam(bookListUrl),
                                    bookListCover);
                            BookShareStatus status = new BookShareStatus();
                            status.setBookShelfMoreBookHideEdit(false);
                            Share.getInstance().shareWeb(fragment.getActivity(), jsonObject1, status);
                        }
                    } catch (JSONException e) {
                        // Missing msg, code or body keys also throw JSONException and end here.
                        e.printStackTrace();
                        APP.showToast(R.string.send_failed);
                    }
                }
                break;
        }
    }
}
