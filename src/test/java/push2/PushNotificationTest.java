package push2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.Util;
import com.torbedor.norrevo.service.NorrevoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** The push service connects to the comet stand-in; a pushed message shows as a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void pushedMessageShowsAsNotification() throws Exception {
        String base = LocalServer.start();
        Robolectric.buildService(NorrevoService.class, new Intent().putExtra(NorrevoService.KEY_COMMAND, 1))
                .create().startCommand(0, 1);
        String json = "{\"id\":\"4321\",\"title\":\"New chapter\",\"msg\":\"Chapter 9 is out\",\"action\":\"4\","
                + "\"type\":\"4\",\"data\":{}}";
        String content = BASE64.encode(Util.desEncrypt(json.getBytes("UTF-8"), "DES_KEY_PLACEHOLDER"));
        InputStream sent = new java.net.URL(base + "/push/send?type=0&title=t&content="
                + URLEncoder.encode(content, "UTF-8")).openStream();
        sent.close();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        for (int i = 0; i < 200 && shown.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            shown = Shadows.shadowOf(manager).getAllNotifications();
        }
        assertEquals(1, shown.size());
        assertEquals("New chapter", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Chapter 9"));
    }
}
