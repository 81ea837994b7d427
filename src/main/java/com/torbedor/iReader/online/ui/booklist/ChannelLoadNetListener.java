/*
 * Network callback for a channel's first book load. Code 0 posts ChannelNoNetRunnable to the
 * activity's handler, and code 5 with a non-null result passes the string to parseChannelBooks.
 * Any other code, or a null result, is ignored.
 */
package com.torbedor.iReader.online.ui.booklist;

import com.torbedor.net.NetCallback;

class ChannelLoadNetListener implements NetCallback {

    final ActivityBookListChannel activity;

    ChannelLoadNetListener(ActivityBookListChannel activityBookListChannel) {
        this.activity = activityBookListChannel;
    }

    @Override // com.torbedor.net.NetCallback
    public void onResult(int what, Object obj) {
        switch (what) {
            case 0:
                this.activity.getHandler().post(new ChannelNoNetRunnable(this));
                break;
            case 5:
                if (obj != null) {
                    // The result is cast to String, so a non-String object would throw
                    // ClassCastException here.
                    this.activity.parseChannelBooks((String) obj);
                    break;
                }
                break;
        }
    }
}
