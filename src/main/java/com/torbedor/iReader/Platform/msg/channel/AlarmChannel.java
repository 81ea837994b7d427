/*
 * Schedules the wake-up broadcast that drives the message channel, and describes which task ids
 * the channel asks the server for. The constructor binds the AlarmManager to a single broadcast
 * PendingIntent for ACTION_MSG. scheduleAlarm arms that intent, and cancelAlarm clears it. The
 * static helpers work over one fixed task-id list: getPendingTaskIds asks BackupCache which ids
 * have no local record yet, and buildQueryParams turns the list into a query string. The mutable
 * flag is read by ChannelManager when it builds heartbeat tasks, and it is set back to "N" after
 * each dispatch.
 */
package com.torbedor.iReader.Platform.msg.channel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.tools.FILE;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class AlarmChannel {
    // ==================== Core constants ====================
    public static final int INTERVAL_MS = 5 * 60 * 1000;
    /**
     * Delay before the first trigger. Both the initial scheduling and the repeating fallback use
     * it.
     */
    public static final int FIRST_DELAY_MS = 1000;
    public static final String ACTION_MSG = "com.torbedor.iReader.msg";

    // ==================== Task ID constants ====================
    public static final int TASK_ID_0 = 0;
    public static final int TASK_ID_1 = 1;
    public static final int TASK_ID_2 = 2;
    public static final int TASK_ID_3 = 3;
    public static final int TASK_ID_4 = 4;
    public static final int TASK_ID_5 = 5;
    public static final int TASK_ID_6 = 6;
    public static final int TASK_ID_7 = 7;
    public static final int TASK_ID_8 = 8;
    public static final int TASK_ID_9 = 9;
    public static final int TASK_ID_10 = 10;
    public static final int TASK_ID_11 = 11;
    public static final int TASK_ID_12 = 12;
    public static final int TASK_ID_13 = 13;
    public static final int TASK_ID_14 = 14;
    public static final int TASK_ID_17 = 17;
    public static final int TASK_ID_18 = 18;
    public static final int TASK_ID_19 = 19;
    public static final int TASK_ID_20 = 20;
    public static final int TASK_ID_21 = 21;
    /**
     * Id reserved for the heartbeat PushRefreshTask. It lies outside the task ids listed below, so
     * its lock never collides with a real task's lock.
     */
    public static final int HEARTBEAT_TASK_ID = 999;
    /**
     * Filled in the static block below with ids 0, 1 and 9. isSupported only tests membership in
     * this list.
     */
    private static ArrayList<Integer> supportTaskIds = new ArrayList<Integer>();

    static {
        supportTaskIds.add(TASK_ID_0);
        supportTaskIds.add(TASK_ID_1);
        supportTaskIds.add(TASK_ID_9);
    }

    // ==================== Params JSON keys ====================
    public static final String KEY_TASK = "task";
    public static final String KEY_INTERVAL = "interval";
    public static final String KEY_VERSION = "version";
    public static final String KEY_PRE_TIME = "preTime";
    public static final String KEY_FLAG = "flag";
    public static final String KEY_DATA = "data";
    public static final String KEY_ROUTE = "route";
    public static final String KEY_MAA_SWITCH = "maaSwitch";
    public static final String KEY_EVEN_END_MAA_SWITCH = "evenEndMaaSwith";
    public static final String KEY_SHELF_MSG_SWITCH = "shelfMsgSwitch";

    // ==================== Runtime fields ====================
    final Context context;
    final LockManager lockManager;
    final Map<Integer, Integer> taskStatus;
    final AlarmManager alarmManager;
    /**
     * A single PendingIntent with request code 0 and FLAG_UPDATE_CURRENT. Each scheduleAlarm call
     * therefore replaces the previous alarm rather than adding one, and cancelAlarm removes
     * exactly this alarm. The ACTION_MSG action must match the IntentFilter that ChannelManager
     * registers.
     */
    final PendingIntent alarmIntent;
    final ChannelListener listener;
    String flag;
    final ArrayList<Integer> taskIds;

    public AlarmChannel(Context ctx, ChannelListener listener, String flag) {
        this.context = ctx.getApplicationContext();
        this.lockManager = new LockManager();
        this.taskStatus = new ArrayMap<Integer, Integer>();
        this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        this.alarmIntent = PendingIntent.getBroadcast(this.context, 0,
                new Intent(ACTION_MSG), PendingIntent.FLAG_UPDATE_CURRENT);
        this.listener = listener;
        this.flag = flag;
        this.taskIds = new ArrayList<Integer>();
        this.taskIds.add(TASK_ID_6);
    }

    /**
     * triggerAtMillis is a delay counted from now, not an absolute time. For example, 1000 fires
     * about one second later. On KitKat and newer the exact alarm is one-shot, so it must be
     * re-armed after each firing, which ChannelManager.resetAlarm does.
     */
    public void scheduleAlarm(long triggerAtMillis) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + triggerAtMillis, alarmIntent);
            } catch (Throwable e) {
                e.printStackTrace();
                // If setExact throws, the code falls back to a repeating alarm, which ignores
                // triggerAtMillis. It fires FIRST_DELAY_MS from now and then every INTERVAL_MS.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + FIRST_DELAY_MS, INTERVAL_MS, alarmIntent);
            }
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + FIRST_DELAY_MS, INTERVAL_MS, alarmIntent);
        }
    }

    /**
     * Called before every listener dispatch, so the next heartbeat is built with flag "N".
     */
    public void resetFlag() {
        this.flag = "N";
    }

    public void cancelAlarm() {
        alarmManager.cancel(alarmIntent);
    }

    /**
     * Collects the ids from getTaskIds whose backup file does not exist yet. It returns null
     * rather than an empty array when every id already has a file, so callers must check for null.
     */
    protected static Integer[] getPendingTaskIds() {
        int[] allTaskIds = getTaskIds();
        ArrayList<Integer> pendingIds = new ArrayList<Integer>();
        for (int i = 0; i < allTaskIds.length; i++) {
            String savedFilePath = BackupCache.getInstance().getFilePath(String.valueOf(allTaskIds[i]));
            if (!FILE.isExist(savedFilePath)) {
                pendingIds.add(allTaskIds[i]);
            }
        }
        if (pendingIds.isEmpty()) {
            return null;
        }
        return pendingIds.toArray(new Integer[pendingIds.size()]);
    }

    /**
     * Builds the query string from the fixed id list, sending "0" as the version of each id. For
     * ids 0, 1 and 6 the result is "tasks=0,1,6&versions=0,0,0". When id 17 is present, "&data="
     * followed by the default plugin JSON is appended.
     */
    protected static String buildQueryParams() {
        int[] taskIds = getTaskIds();
        StringBuilder sb = new StringBuilder();
        StringBuilder versions = new StringBuilder();
        int len = taskIds == null ? 0 : taskIds.length;
        sb.append("tasks=");
        versions.append("&versions=");
        boolean hasPlugin = false;
        for (int i = 0; i < len; i++) {
            if (taskIds[i] == TASK_ID_17) {
                hasPlugin = true;
            }
            sb.append(taskIds[i] + ",");
            versions.append("0,");
        }

        JSONObject params = null;
        if (hasPlugin) {
            params = PluginManager.getDefaultPluginJson();
        }

        String realResult = "";
        if (len > 0) {
            // Drops the trailing comma that the loop leaves after the last id and after the last
            // version.
            sb.deleteCharAt(sb.length() - 1);
            versions.deleteCharAt(versions.length() - 1);
            realResult = sb.toString() + versions.toString();
            if (params != null) {
                realResult += "&data=" + params.toString();
            }
        }
        return realResult;
    }

    /**
     * Creates a fresh array on each call, so callers cannot change the shared list. The list
     * includes 17, so buildQueryParams always requests the plugin JSON.
     */
    private static int[] getTaskIds() {
        int[] taskIds = new int[]{
                0,
                1,
                6,
                8,
                9,
                10,
                11,
                13,
                17,
                20,
                21,
        };
        return taskIds;
    }

    public static boolean isSupported(int taskId) {
        return supportTaskIds.contains(taskId);
    }
}
