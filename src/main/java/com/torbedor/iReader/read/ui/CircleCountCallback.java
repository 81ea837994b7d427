package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import org.json.JSONObject;

/**
 * The book circle's count of new posts came back (event 5): it is kept for the book with the time
 * of the request, so it is asked again only after 12 hours.
 */
class CircleCountCallback implements HttpEventListener {
    final BookBrowserFragment fragment;
    final long requestTime;

    CircleCountCallback(BookBrowserFragment fragment, long requestTime) {
        this.fragment = fragment;
        this.requestTime = requestTime;
    }

    @Override
    public void onHttpEvent(HttpTask task, int type, Object arg) {
        if (type != 5 || arg == null || fragment.book == null || fragment.book.getBookItem() == null) {
            return;
        }
        int bookId = fragment.book.getBookItem().mBookID;
        try {
            JSONObject obj = new JSONObject((String) arg);
            SPHelper.getInstance().setInt("circle_recent_count" + bookId, obj.optInt("recentCount"));
            SPHelper.getInstance().setLong("circle_update_time" + bookId, requestTime);
        } catch (Exception e) {
            // an unreadable answer leaves the stored count as it was
        }
    }
}
