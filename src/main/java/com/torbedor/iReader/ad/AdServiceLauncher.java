/*
 * Gives other code static helpers that start or stop AdService with the actions it handles. It
 * also shares the preferences name and mode that AdScheduler uses for its task data. The mode is
 * looked up once by reflection and cached.
 */
package com.torbedor.iReader.ad;

import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;

public class AdServiceLauncher {
    public static final String ACTION_UPDATE_TASK_TIME = "action_updatetasktime";
    public static final String ACTION_TASK_TRIGGER = "action_tasktrigger";
    /**
     * AdScheduler opens this file for both task info and task times.
     */
    public static final String PREFS_NAME = "com.torbedor.iReader.SharedPreferences";
    /**
     * 启动定时器任务服务，同时重置任务执行间隔
     *
     * @param context        应用程序上下文
     * @param taskName       任务名
     * @param intervalMinute 间隔时间，在此时间之后任务将自动执行，单位为分钟
     */
    public static void startUpdateTask(Context context, String taskName, int intervalMinute) {
        if (context != null) {
            Intent service = new Intent(context, AdService.class);
            service.setAction(ACTION_UPDATE_TASK_TIME);
            service.putExtra("name", taskName);
            service.putExtra("interval", intervalMinute);
            context.startService(service);
        }
    }

    /**
     * Makes the service check for due tasks now.
     */
    public static void startTaskTrigger(Context context) {
        if (context != null) {
            Intent service = new Intent(context, AdService.class);
            service.setAction(ACTION_TASK_TRIGGER);
            context.startService(service);
        }
    }

    public static void stopService(Context context) {
        if (context != null) {
            Intent service = new Intent(context, AdService.class);
            context.stopService(service);
        }
    }

    /**
     * -100 marks that no mode has been computed yet.
     */
    private static int cachedMultiProcessMode = -100;

    public static int getMultiProcessMode() {
        if (cachedMultiProcessMode != -100) {
            return cachedMultiProcessMode;
        }

        int mode = Context.MODE_PRIVATE;

        try {
            // MODE_MULTI_PROCESS is read as a static field, so a null receiver is passed. A failed
            // lookup falls through to the fallback below.
            Field field = Context.class.getField("MODE_MULTI_PROCESS");
            mode = field.getInt(null);
            cachedMultiProcessMode = mode;
            return mode;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // The fallback is 0, the value of MODE_PRIVATE. It is cached as well, so the lookup is not
        // retried.
        mode = 0;
        cachedMultiProcessMode = mode;
        return mode;
    }
}
