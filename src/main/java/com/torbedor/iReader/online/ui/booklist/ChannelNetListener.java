/*
 * Network callback for loading more books of a channel. Code 0 posts NetErrorRunnable to show an
 * error in the footer, and code 5 with a non-null result sends the string to parseMoreBooks. Other
 * codes are ignored.
 */
package com.torbedor.iReader.online.ui.booklist;

import com.torbedor.net.NetCallback;

class ChannelNetListener implements NetCallback {

    final ActivityBookListChannel activity;

    ChannelNetListener(ActivityBookListChannel activityBookListChannel) {
        this.activity = activityBookListChannel;
    }

    @Override // com.torbedor.net.NetCallback
    public void onResult(int what, Object obj) {
        // These are the same codes as the first-load listener, but a failure here leaves the list
        // visible and changes only the footer.
        switch (what) {
            case 0:
                this.activity.getHandler().post(new NetErrorRunnable(this));
                break;
            case 5:
                if (obj != null) {
                    this.activity.parseMoreBooks((String) obj);
                    break;
                }
                break;
        }
    }
}
