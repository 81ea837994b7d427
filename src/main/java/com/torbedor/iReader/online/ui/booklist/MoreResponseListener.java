/*
 * Routes network results for the "more" listing. An error posts MoreErrorRunnable to the
 * activity's handler, and a success hands the response string to the activity's parser; other
 * codes are ignored.
 */
package com.torbedor.iReader.online.ui.booklist;

import com.torbedor.net.NetCallback;

class MoreResponseListener implements NetCallback {
    final ActivityBookListChannelMore activity;
    MoreResponseListener(ActivityBookListChannelMore activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int what, Object obj) {
        switch (what) {
            case 0: // error
            {
                // The error handling touches views, so it is posted to the activity's handler
                // rather than run in this callback.
                activity.getHandler().post(new MoreErrorRunnable(this) );
                break;
            }
            case 5: // 获取正确数据
            {
                // A success with a null body is ignored; otherwise the body is cast to String, so
                // any other type would throw.
                if (obj != null) {
                    String response = (String) obj;
                    activity.parseResponse(response);
                }
                break;
            }
            default:
                break;
        }

    }
}
