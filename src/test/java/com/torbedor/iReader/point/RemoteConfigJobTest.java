package com.torbedor.iReader.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.Util;
import com.torbedor.norrevo.service.NorrevoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/**
 * The red dots of the server's remote config (task 5) reach the app. The start asks other tasks;
 * task 5 is asked once a refresh push (action 7) names it, as the server does.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigJobTest {

    @Test
    public void pointsFromRemoteConfig() throws Exception {
        String base = LocalServer.start();
        File task = new File(LocalServer.store(), "msgtask/5.txt");
        task.getParentFile().mkdirs();
        Files.write(task.toPath(), "{\"details\":[{\"id\":\"msg_center\",\"num\":3,\"flag\":1,\"vid\":2}]}".getBytes("UTF-8"));
        String refresh = "{\"id\":\"77\",\"action\":\"7\",\"data\":{\"refresh\":[{\"id\":\"5\",\"ver\":\"0\"}]}}";
        String content = BASE64.encode(Util.desEncrypt(refresh.getBytes("UTF-8"), "DES_KEY_PLACEHOLDER"));
        new java.net.URL(base + "/push/send?type=0&title=t&content=" + URLEncoder.encode(content, "UTF-8"))
                .openStream().close();
        Robolectric.buildService(NorrevoService.class, new Intent().putExtra(NorrevoService.KEY_COMMAND, 1))
                .create().startCommand(0, 1);
        APP.initAPPOnWelcome();
        Robolectric.buildActivity(ActivityBookShelf.class).setup();
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        ArrayList<PointItem> items = null;
        for (int i = 0; i < 130 && items == null; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                alarms.fireAlarm(alarm); // the device's clock reaching the channel's alarm
            }
            Thread.sleep(150);
            items = PointManager.getInstance().getItems();
        }
        assertNotNull(items);
        assertEquals("msg_center", items.get(0).id);
        assertEquals(3, items.get(0).num);
    }
}
