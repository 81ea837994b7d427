/*
 * Network callback for the channel tag request. Code 0 posts TagsNoNetRunnable, and code 5 with a
 * non-null result hands the string to parseTags. Any other code, or a null result, is dropped.
 */
package com.torbedor.iReader.online.ui.booklist;

import com.torbedor.net.NetCallback;

class TagsNetListener implements NetCallback {

    final ActivityBookListChannel activity;

    TagsNetListener(ActivityBookListChannel activityBookListChannel) {
        this.activity = activityBookListChannel;
    }

    @Override // com.torbedor.net.NetCallback
    public void onResult(int what, Object obj) {
        switch (what) {
            case 0:
                this.activity.getHandler().post(new TagsNoNetRunnable(this));
                break;
            case 5:
                if (obj != null) {
                    // The result is cast to String, so a non-String object would throw
                    // ClassCastException here.
                    this.activity.parseTags((String) obj);
                    break;
                }
                break;
        }
    }
}
