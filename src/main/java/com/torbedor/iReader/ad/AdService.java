/*
 * Hosts one AdScheduler. On creation the service loads the stored tasks and fires any due ones.
 * Each start command then either fires due tasks again or changes a task's interval, chosen by the
 * intent action. Binding is not supported.
 */
package com.torbedor.iReader.ad;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AdService extends Service {
    private AdScheduler scheduler;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        scheduler = new AdScheduler();
        scheduler.loadTasks(getApplicationContext());
        scheduler.fireDueTasks(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart under START_STICKY delivers a null intent, so the service just checks for due
        // tasks.
        if (intent == null || intent.getAction() == null) {
            if (scheduler != null) {
                scheduler.fireDueTasks(getApplicationContext());
            }
        } else {
            String action = intent.getAction();
            if (action != null && action.equals(AdServiceLauncher.ACTION_UPDATE_TASK_TIME)) {
                if (scheduler != null) {
                    String taskName = intent.getStringExtra("name");
                    // Without an interval extra, the default is 2880 minutes, which is 48 hours.
                    int intervalMinutes = intent.getIntExtra("interval", 2880);
                    scheduler.updateInterval(getApplicationContext(), taskName,
                            intervalMinutes);
                }
            } else if (action != null && action.equals(AdServiceLauncher.ACTION_TASK_TRIGGER)) {
                if (scheduler != null) {
                    scheduler.fireDueTasks(getApplicationContext());
                }
            }
        }
        // Asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }
}
