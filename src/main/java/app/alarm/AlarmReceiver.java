/*
 * Handles the ALARM_ACTION broadcast: on KitKat and later it first re-arms the one-shot alarm
 * through the looper, then notifies the looper's listeners.
 */
package app.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torbedor.iReader.tools.LOG;

class AlarmReceiver extends BroadcastReceiver {

    final AlarmLooper looper;

    AlarmReceiver(AlarmLooper alarmLooper) {
        looper = alarmLooper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.I("LOG","----onReceive-----");
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            looper.scheduleAlarm();
        }

        looper.notifyListeners();
    }
}
