package push2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.vellelor.iReader.ui.activity.WelcomeActivityTest.texts;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragmentTest;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.Util;
import com.torbedor.norrevo.service.NorrevoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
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

    @Test
    public void breakPayPushShowsItsDialogOnTheShelf() throws Exception {
        String base = LocalServer.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        APP.initAPPOnWelcome();
        Robolectric.buildService(NorrevoService.class, new Intent().putExtra(NorrevoService.KEY_COMMAND, 1))
                .create().startCommand(0, 1);
        String json = "{\"id\":\"4322\",\"title\":\"t\",\"msg\":\"m\",\"action\":\"8\",\"type\":\"4\","
                + "\"data\":{\"type\":4,\"data\":{\"desc\":\"Your last payment broke off\",\"url\":\"" + base + "/pay\"}}}";
        String content = BASE64.encode(Util.desEncrypt(json.getBytes("UTF-8"), "DES_KEY_PLACEHOLDER"));
        InputStream sent = new java.net.URL(base + "/push/send?type=0&title=t&content="
                + URLEncoder.encode(content, "UTF-8")).openStream();
        sent.close();
        File saved = new File(RuntimeEnvironment.getApplication().getDir("push", Context.MODE_PRIVATE), "push_breakpay_dialog_info");
        for (int i = 0; i < 200 && !saved.exists(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }

        // The user opens the shelf: the dialog of the broken-off payment shows there.
        BookShelfFragmentTest.start();
        for (int i = 0; i < 200 && !dialogShows("Your last payment broke off"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(dialogShows("Your last payment broke off"));
    }

    private static boolean dialogShows(String text) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                return true;
            }
        }
        return false;
    }
}
