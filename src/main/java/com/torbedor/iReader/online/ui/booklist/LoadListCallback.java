/*
 * Receives the network result of a list request. It first marks that list as having responded,
 * collect for type 2 and "my" for type 1. State 0 posts the failure UI, state 5 hands a non-null
 * response string to the activity's parser, and other states do nothing.
 */
package com.torbedor.iReader.online.ui.booklist;

import com.torbedor.net.NetCallback;

class LoadListCallback implements NetCallback {
    final ActivityMyBookList activity;
    final int loadType;

    LoadListCallback(ActivityMyBookList activity, int loadType) {
        this.activity = activity;
        this.loadType = loadType;
    }

    @Override
    public void onResult(int state, Object object) {
        if (loadType == 2) {
            activity.collectResponded = true;
        } else if (loadType == 1) {
            activity.myResponded = true;
        }
        switch (state) {

            case 0:
                activity.getHandler().post(new LoadFailedUiRunnable(this));
                break;

            case 5:
                if (null != object) {
                    String s = (String) object;
                    activity.parseListResponse(s, loadType);
                }
                break;

            default:
        }
    }
}
