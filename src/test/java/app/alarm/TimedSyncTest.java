package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BookItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** Timed sync: each fire of the alarm asks the server for chapter updates of the serial books on the shelf, and re-arms. */
@RunWith(RobolectricTestRunner.class)
public class TimedSyncTest {

    @Test
    public void theAlarmAsksForUpdatesOfTheShelfsSerialBooks() throws Exception {
        LocalServer.start();
        APP.initAPPData();
        final BlockingQueue<String> asked = new LinkedBlockingQueue<String>();
        LocalServer.register("/api/chapter/update", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                asked.add(new String(LocalServer.body(exchange), "UTF-8"));
                LocalServer.sendJson(exchange, "{\"code\":0,\"body\":[]}");
            }
        });
        DBAdapter.getInstance().delete("booklist", null, null); // the shelf an earlier test left (the DB outlives a test)
        BookItem serial = new BookItem();
        serial.mBookID = 3003;
        serial.mType = 10;
        serial.mName = "Serial Tale";
        serial.mFile = "/books/Serial Tale.epub";
        DBAdapter.getInstance().insertBook(serial);

        AlarmLooper.getInstance().setInterval(60000).addListener(new AlarmRefresher());
        AlarmLooper.getInstance().scheduleAlarm();
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        for (int fire = 0; fire < 2; fire++) {
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            alarms.fireAlarm(alarm);
            ShadowLooper.idleMainLooper();
            String body = asked.poll(10, TimeUnit.SECONDS);
            assertTrue(String.valueOf(body), body != null && body.contains("bookIds=3003"));
        }
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
