/*
 * Keeps named timer tasks, each with an interval in minutes and a next due time, and broadcasts a
 * task's name as an intent action when it falls due. loadTasks fills the in-memory map once from
 * shared preferences: intervals come from the task info JSON, and due times from the task time
 * JSON. fireDueTasks and updateInterval then change due times in memory, and saveTaskTimes writes
 * them back. The stored times are the only state shared with other code. loadTasks must run first,
 * because the other public methods do nothing while the map is null.
 */
package com.torbedor.iReader.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdScheduler {
    private static final String TASK_INFO_KEY = "ScheduleTaskInfo";
    private static final String TASK_TIME_KEY = "ScheduleTaskTime";
    private static final String NAME_KEY = "name";
    private static final String INTERVAL_KEY = "interval";
    private static final String TIMESTAMP_KEY = "timestamp";
    private static final String TASKS_JSON_KEY = "tasks";
    private static final String TIMES_JSON_KEY = "times";
    private static final String TAG = "ScheduleTask";
    /**
     * Floor for any interval in minutes; loadTasks raises smaller stored values to it, and
     * updateInterval rejects them.
     */
    private static final int DEFAULT_INTERVAL_MINUTES = 60;
    /**
     * Stays null until loadTasks runs. Its non-null state also marks that loading was already
     * tried.
     */
    private Map<String, TaskEntry> taskMap;

    public AdScheduler() {
    }

    public void loadTasks(Context context) {
        // The map is created before any read, so every later call returns at once, even if this
        // load fails. Loading is never retried on the same instance.
        if (taskMap == null) {
            taskMap = new ArrayMap<String, TaskEntry>();
        } else {
            return;
        }
        String taskInfo = "";
        String taskTime = "";
        String prefName = AdServiceLauncher.PREFS_NAME;
        // Uses the same file and mode as every other access, so the service process and the app
        // see the same data.
        int mode = AdServiceLauncher.getMultiProcessMode();

        // 读取任务信息和任务执行时间
        try {
            SharedPreferences prefs = context.getSharedPreferences(prefName, mode);
            if (prefs != null) {
                taskInfo = prefs.getString(TASK_INFO_KEY, "");
                taskTime = prefs.getString(TASK_TIME_KEY, "");
            }
        } catch (Exception e1) {
            // If preferences can't be opened, the map stays empty but non-null.
            return;
        }

        // Both JSON sections share one catch. A parse failure stops the loading, and the entries
        // read before it are kept.
        try {
            // 任务队列
            JSONObject json = new JSONObject(taskInfo);
            JSONArray tasks = json.getJSONArray(TASKS_JSON_KEY);
            int len = tasks.length();
            for (int i = 0; i < len; ++i) {
                TaskEntry entry = new TaskEntry();
                JSONObject item = tasks.getJSONObject(i);
                entry.taskName = item.getString(NAME_KEY);
                entry.intervalMinutes = item.getInt(INTERVAL_KEY);
                // Example: a stored interval of 30 becomes 60.
                if (entry.intervalMinutes < DEFAULT_INTERVAL_MINUTES) {
                    entry.intervalMinutes = DEFAULT_INTERVAL_MINUTES;
                }
                // Zero means no known due time. The loop below replaces it if a stored timestamp
                // matches this name.
                entry.lastTriggerTime = 0;
                taskMap.put(entry.taskName, entry);
            }

            // 任务最后执行时间
            JSONObject timeJson = new JSONObject(taskTime);
            JSONArray times = timeJson.getJSONArray(TIMES_JSON_KEY);
            int timeLen = times.length();
            for (int i = 0; i < timeLen; ++i) {
                JSONObject item = times.getJSONObject(i);
                String taskName = item.getString(NAME_KEY);
                long lastTime = item.getLong(TIMESTAMP_KEY);
                // Timestamps for names that are not in the task list are dropped.
                TaskEntry entry = taskMap.get(taskName);
                if (entry != null) {
                    entry.lastTriggerTime = lastTime;
                }
            }
        } catch (JSONException e) {
        }


        long currentTime = System.currentTimeMillis();
        Boolean updated = false;
        Set<?> set = taskMap.entrySet();
        Iterator<?> it = set.iterator();
        while (it.hasNext()) {
            Entry entry = (Entry) it.next();
            TaskEntry task = (TaskEntry) entry.getValue();
            if (task.lastTriggerTime == 0) {
                // The field holds the next due time, not a past one. A new task first fires one
                // interval after loading; for example, 60 minutes adds 60*60*1000 = 3,600,000 ms
                // to now.
                task.lastTriggerTime = currentTime + task.intervalMinutes * 60 * 1000;
                updated = true;
            }
        }
        if (updated) {
            saveTaskTimes(context);
        }
    }

    /**
     * A task fires when its due time has passed, or when the due time lies more than one interval
     * ahead, as when the clock moved back. Example: interval 60 and due time now + 2 h, which is
     * past now + 1 h, so it fires and is reset to now + 1 h. A fired task is rescheduled one
     * interval from now, missed runs are not repeated, and the times are saved once after the
     * loop.
     */
    public void fireDueTasks(Context context) {
        if (taskMap == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        Boolean updateData = false;
        Set<?> set = taskMap.entrySet();
        Iterator<?> it = set.iterator();
        while (it.hasNext()) {
            Entry entry = (Entry) it.next();
            TaskEntry value = (TaskEntry) entry.getValue();
            // 如果执行时间比当前时间早，或者执行时间不合法，即比当前时间加间隔还要晚
            if (value.lastTriggerTime != 0
                    && ((value.lastTriggerTime < currentTime)
                    || ((value.lastTriggerTime > (currentTime + value.intervalMinutes * 60 * 1000)))
            )) {
                // 重新设置下次执行时间
                value.lastTriggerTime = currentTime + value.intervalMinutes * 60 * 1000;
                updateData = true;
                // Each task's name is used as the broadcast action.
                context.sendBroadcast(new Intent(value.taskName));
            }
        }
        // 保存执行时间
        if (updateData) {
            saveTaskTimes(context);
        }
    }

    /**
     * Only a task already loaded is changed, and an unknown name is ignored. The due time moves by
     * the change in interval: 60 to 120 adds 60*60*1000 = 3,600,000 ms.
     */
    public void updateInterval(Context context, String taskName, int interval) {
        if (taskMap == null) {
            return;
        }
        if (taskName == null || interval < 60) {
            return;
        }
        TaskEntry task = taskMap.get(taskName);
        if (task != null) {
            // The old interval is still needed here, so this must run before the assignment below.
            task.lastTriggerTime += (interval - task.intervalMinutes) * 60 * 1000;
            task.intervalMinutes = interval;
            // 更新最后时间
            saveTaskTimes(context);
        }
    }

    /**
     * Writes {"times":[{"name":…,"timestamp":…},…]} under the task time key. Intervals are not
     * part of this JSON.
     */
    @SuppressLint("ApplySharedPref")
    private void saveTaskTimes(Context context) {
        if (taskMap == null) {
            return;
        }
        JSONObject jsonObj = new JSONObject();
        JSONArray jsonArr = new JSONArray();
        String jsonStr = "";
        try {
            Set<?> set = taskMap.entrySet();
            Iterator<?> it = set.iterator();
            int i = 0;
            while (it.hasNext()) {
                Entry entry = (Entry) it.next();
                TaskEntry value = (TaskEntry) entry.getValue();
                JSONObject obj = new JSONObject();
                obj.put(NAME_KEY, value.taskName);
                obj.put(TIMESTAMP_KEY, value.lastTriggerTime);
                // The index is explicit, so entries keep the map's iteration order.
                jsonArr.put(i, obj);
                ++i;
            }
            jsonObj.put(TIMES_JSON_KEY, jsonArr);
            jsonStr = jsonObj.toString();
        } catch (JSONException e) {
        }

        try {
            SharedPreferences prefs = context.getSharedPreferences(AdServiceLauncher.PREFS_NAME,
                    AdServiceLauncher.getMultiProcessMode());
            if (prefs != null) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString(TASK_TIME_KEY, jsonStr);
                // commit writes synchronously, which lint would flag; the annotation above
                // suppresses that.
                edit.commit();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Non-static inner class. Its timestamp field is really the next due time.
     */
    private class TaskEntry {
        public String taskName;
        public int intervalMinutes;
        public long lastTriggerTime = 0;
    }
}
