/*
 * Android process and component helpers: one kills the app's own named sub-processes, the other
 * sets the enabled state of the NorrevoReceiver component.
 */
package util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.torbedor.norrevo.receive.NorrevoReceiver;

import java.util.List;

public class ProcessUtil {
    public static void killProcessByName(Context context, String processName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // The app's own sub-processes are named package:processName, and only exact matches are
        // killed; if several match, all of them are killed.
        String targetPackageName = context.getPackageName() + ":" + processName;
        for (ActivityManager.RunningAppProcessInfo info: processes) {
            if (info.processName.equals(targetPackageName)) {
                android.os.Process.killProcess(info.pid);
            }
        }
    }
    
    public static void setReceiverEnabled(Context context, int state) {
        try {
            ComponentName receiver = new ComponentName(context, NorrevoReceiver.class);
            PackageManager pm = context.getPackageManager();
            // state is a PackageManager component state; DONT_KILL_APP keeps the app running after
            // the change.
            pm.setComponentEnabledSetting(receiver,
                    state,
                    PackageManager.DONT_KILL_APP);
            
        } catch (Throwable t) {
            // Any failure is printed and swallowed, so the caller gets no signal.
            if (t != null)
                t.printStackTrace();
        }
    }
}
