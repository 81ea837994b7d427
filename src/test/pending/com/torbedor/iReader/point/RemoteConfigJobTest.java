// Pending: the channel's answer never lands. PushRefreshTask (Platform/msg/channel, part social) posts with
// post(), whose answer comes as event 5 (text), while TaskHttpListener2 reads only event 6 (bytes, as postBytes
// gives); and the start asks for tasks 0,1,6,8,9,10,11,13,17,20,21, not 5, so the server must name task 5 in a
// later refresh.
package com.torbedor.iReader.point;

import static org.junit.Assert.assertEquals;

import android.app.AlarmManager;
import android.content.Context;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** The red dots the server's remote config (task 5) names reach the app once the shelf has started. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigJobTest {

    @Test
    public void pointsFromRemoteConfig() throws Exception {
        File task = new File(LocalServer.store(), "msgtask/5.txt");
        task.getParentFile().mkdirs();
        Files.write(task.toPath(), "{\"details\":[{\"id\":\"msg_center\",\"num\":3,\"flag\":1,\"vid\":2}]}".getBytes("UTF-8"));
        APP.initAPPOnWelcome();
        Robolectric.buildActivity(ActivityBookShelf.class).setup();
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        ArrayList<PointItem> items = null;
        for (int i = 0; i < 30 && items == null; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                alarms.fireAlarm(alarm); // the device's clock reaching the channel's alarm
            }
            Thread.sleep(100);
            items = PointManager.getInstance().getItems();
        }
        assertEquals("msg_center", items.get(0).id);
        assertEquals(3, items.get(0).num);
    }
}
