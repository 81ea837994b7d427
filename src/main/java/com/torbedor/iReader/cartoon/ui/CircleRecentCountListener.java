/*
 * Stores the recentCount field of an HTTP response in shared preferences, under a key made from a
 * fixed prefix and the circle id.
 */
package com.torbedor.iReader.cartoon.ui;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import org.json.JSONObject;

class CircleRecentCountListener implements HttpEventListener {
    final ActivityCartoon activity;
    final String circleId;

    CircleRecentCountListener(ActivityCartoon a, String id) {
        activity = a;
        circleId = id;
    }

    @Override
    public void onHttpEvent(HttpTask httpTask, int event, Object o) {
        // Only event 5 with a non-null body is handled, and the body is cast to String and parsed
        // as JSON. A missing recentCount stores 0, the default of optInt, while a parse failure is
        // swallowed and leaves the stored value as it was.
        switch (event) {
            case 5:
                if (o != null) {
                    String result = (String) o;
                    try {
                        JSONObject obj = new JSONObject(result);
                        int recentCount = obj.optInt("recentCount");
                        SPHelper.getInstance().setInt("circle_recent_count" + circleId, recentCount);
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }
}
