/*
 * Handles events from the request a PushRefreshTask posts. A response body is parsed, and each
 * entry of its "data" array goes to the owner's buildTaskFromJson. Every non-null result is run
 * through ChannelManager. Response headers are used to record the offset between the server's
 * clock and the device clock.
 */
package com.torbedor.iReader.Platform.msg.channel;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;
import com.torbedor.net.ServerTime;

import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listener To Http Request
 */
class TaskListHttpListener implements HttpEventListener {

    /**
     * The task whose buildTaskFromJson turns each reply entry into a task.
     */
    final PushRefreshTask owner;

    TaskListHttpListener(PushRefreshTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onHttpEvent(HttpTask task, int type, Object param) {
        // 6: response data, 10: response headers, 0: network error
        if (type == 6) {
            try {
                // The manager is enabled before parsing. Later runs of selectDueTask then stop
                // treating alarm-supported tasks as due just because the channel is disabled.
                ChannelManager.getInstance().setEnabled(true);

                byte[] result = (byte[]) param;
                String response = new String(result, "UTF-8");

                JSONObject obj = new JSONObject(response);

                LOG.I("LOG", "result:" + response);

                JSONArray array = obj.optJSONArray("data");
                // A reply without a "data" array runs no tasks.
                int size = (array == null ? 0 : array.length());
                JSONObject task2 = null;
                ChannelTask messageTask = null;

                for (int i = 0; i < size; i++) {
                    task2 = array.getJSONObject(i);
                    messageTask = owner.buildTaskFromJson(task2);

                    if (messageTask != null) {
                        ChannelManager.getInstance().executeTask(messageTask);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 10) {
            Map headers = (Map) param;

            if (headers != null && !headers.isEmpty()) {
                String date = (String) headers
                        .get("date");
                if (!StringUtil.isEmpty(date)) {
                    try {
                        // The offset is server time minus device time. For example, a server 2000
                        // ms ahead stores 2000, both in ServerTime and under "ServerDateLen". A
                        // date that cannot be parsed is caught and changes nothing.
                        long time = new Date(date).getTime();
                        ServerTime.serverDateLen = time - System.currentTimeMillis();
                        SPHelperTemp.getInstance().setLong("ServerDateLen",
                                ServerTime.serverDateLen);
                        LOG.I("LOG", "time:" + time);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

            }
        } else if (type == 0) {
            // A network error takes no action, whether or not the channel is enabled.
            if (!ChannelManager.getInstance().isEnabled()) {
                return;
            } else {
                // Net Problem
            }
        }
    }

}
