/*
 * Turns the reward request's result into a toast: a msg of 0 shows the fixed failure string, a msg
 * of 5 parses the response text as JSON, and other msg values are ignored.
 */
package com.torbedor.iReader.BroadcastReceiver;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

class IdeaTaskRewardCallback implements HttpEventListener {
    final IdeaTaskObtainListener listener;

    IdeaTaskRewardCallback(IdeaTaskObtainListener listener) {
        this.listener = listener;
    }

    @Override
    public void onHttpEvent(HttpTask httpTask, int msg, Object o) {
        switch (msg) {
            case 0:
                APP.showToast(R.string.toast_idea_task_obtain_fail);
                break;
            case 5:
                String s = (String) o;
                try {
                    JSONObject obj = new JSONObject(s);
                    // A missing code defaults to -1 and takes the else branch. Only code 0 shows
                    // the listener's toastMsg; any other code shows the server's msg field, which
                    // optString turns into an empty string when absent. Text that is not valid
                    // JSON is printed and no toast appears.
                    int code = obj.optInt("code", -1);
                    if (code == 0) {
                        APP.showToast(listener.toastMsg);
                    } else {
                        APP.showToast(obj.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
