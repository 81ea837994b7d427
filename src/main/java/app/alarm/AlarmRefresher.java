/*
 * Alarm listener that submits a new RefreshTask to TaskExecutor on each firing.
 */
package app.alarm;

import threadpool.TaskExecutor;

public class AlarmRefresher implements AlarmLooper.OnAlarmLoopListener {

    @Override
    public void onAlarm() {
        TaskExecutor.execute(new RefreshTask(this));
    }
}
