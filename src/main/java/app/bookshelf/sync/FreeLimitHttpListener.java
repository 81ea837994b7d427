/*
 * Turns the HTTP events of one free-limit request into updates of FreeLimitManager's map and calls
 * to an optional callback. On a response with code 0 it calls onSuccess first, then puts each
 * qualifying book id with its end time, then calls onDataLoaded; an error event or a nonzero code
 * calls onFailure instead. The map it writes is the manager's own field, shared with every other
 * caller of that manager.
 */
package app.bookshelf.sync;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import org.json.JSONArray;
import org.json.JSONObject;

class FreeLimitHttpListener implements HttpEventListener {
    final FreeLimitManager outer;
    final FreeLimitManager.FreeLimitCallback callback;

    FreeLimitHttpListener(FreeLimitManager outer, FreeLimitManager.FreeLimitCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onHttpEvent(HttpTask task, int event, Object data) {
        switch (event) {
            // Event 0 is handled as an error; the callback, which may be null, gets only
            // onFailure.
            case 0:
                LOG.e("requestLimitFreeData EVENT_ON_ERROR data:" + data);
                if (callback != null) {
                    callback.onFailure();
                }
                break;
            // Event 5 carries the response body as a String; a missing code defaults to -1 and
            // counts as failure. Parse errors are printed and swallowed, so the callback then gets
            // no further call.
            case 5:
                LOG.e("requestLimitFreeData data:" + data);
                try {
                    JSONObject json = new JSONObject((String) data);
                    int code = json.optInt("code", -1);
                    if (code == 0) {
                        if (callback != null) {
                            // Called before parsing, so a callback that clears the map leaves the
                            // response as the map's full new content.
                            callback.onSuccess();
                        }
                        JSONObject body = json.optJSONObject("body");
                        JSONObject userInfo = body.optJSONObject("userInfo");
                        boolean isVIPUser = userInfo != null && userInfo.optInt("is_vip_user") == 1;
                        JSONArray list = body.optJSONArray("list");
                        int length = list == null ? 0 : list.length();
                        JSONObject bookOb;
                        for (int i = 0; i < length; i++) {
                            bookOb = list.optJSONObject(i);
                            if (bookOb != null) {
                                // A book counts only if is_free is 1 and discount_end_time is
                                // positive; e.g. is_free 1 with end time 0 is skipped.
                                boolean isFreeBook = bookOb.optInt("is_free") == 1 && bookOb.optLong("discount_end_time") > 0;
                                // VIP users drop VIP books: with is_vip_user 1, a book with a
                                // nonzero is_vip_book is left out even when free, while a non-VIP
                                // user keeps it.
                                if (isFreeBook & !(isVIPUser && bookOb.optInt("is_vip_book") != 0)) {
                                    // End times go in as the server sends them; FreeLimitManager
                                    // treats them as seconds.
                                    outer.freeLimitMap.put(bookOb.optString("bid"), bookOb.optLong("discount_end_time"));
                                }
                            }
                        }
                        if (callback != null) {
                            // Called only after all entries are in, so a save from this callback
                            // writes the complete list.
                            callback.onDataLoaded();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10:
                Util.setServerTimeFromHeader(data);
                break;
        }
    }
}
