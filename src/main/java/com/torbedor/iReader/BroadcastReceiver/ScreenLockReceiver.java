/*
 * Handles screen-off and user-present broadcasts: it sets APP.appIsLock, then, only when this
 * app's task is frontmost, schedules the app lock runnable on screen off or removes it on unlock.
 */
package com.torbedor.iReader.BroadcastReceiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.app.APP;

import java.util.List;

public class ScreenLockReceiver extends BroadcastReceiver {

    public ScreenLockReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null) {
            return;
        }

        // 标记应用已锁定；仅当本应用的任务在最前时处理锁屏/解锁
        APP.appIsLock = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most the top task; the package of its base activity
        // decides whether this app is in front.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && tasks.size() > 0) {
            ComponentName info = tasks.get(0).baseActivity;
            if (info != null) {
                String pkg = info.getPackageName();
                if (pkg != null && pkg.equals(context.getPackageName())) {
                    // Any other action is ignored here, though appIsLock has already been set to
                    // true above.
                    if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                        APP.addAppLockScreenRunnable();
                    } else {
                        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                            APP.removeAppLockRunnable();
                        }
                    }
                }
            }
        }
    }
}
