package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragmentTest;
import com.torbedor.iReader.read.Book.BookItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** Timed sync: the app's start arms the update alarm; when it fires, the shelf's serial book learns of the chapters the server added. */
@RunWith(RobolectricTestRunner.class)
public class TimedSyncTest {

    /** The looper lives as long as the process: start as a new process does, not with one an earlier test's app made. */
    @BeforeClass
    public static void newProcess() {
        ReflectionHelpers.setStaticField(AlarmLooper.class, "instance", null);
    }

    @Test
    public void theStartsAlarmBringsTheShelfsSerialBookItsNewChapters() throws Exception {
        new BookShelfFragmentTest().setUp(); // the server, the storage card and an empty shelf
        BookItem serial = new BookItem();
        serial.mBookID = 3003;
        serial.mType = 10;
        serial.mName = "Serial Tale";
        serial.mFile = PATH.getBookPath("Serial Tale.epub");
        DBAdapter.getInstance().insertBook(serial);
        // the phone's chapter list holds 2 chapters; the server has 3
        File list = new File(PATH.getChapListPathName_New(3003));
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), "<list><totalRecord>2</totalRecord></list>".getBytes("UTF-8"));
        for (int i = 1; i <= 3; i++) {
            File chapter = new File(LocalServer.store(), "books/3003/" + i + ".chap");
            chapter.getParentFile().mkdirs();
            Files.write(chapter.toPath(), ("Chapter " + i).getBytes("UTF-8"));
        }

        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull("the start armed no alarm", alarm);
        assertEquals(15 * 60 * 1000, alarm.getTriggerAtMs() - SystemClock.elapsedRealtime());
        alarms.fireAlarm(alarm); // the clock reaching it
        for (int i = 0; i < 400 && DBAdapter.getInstance().queryBookID(3003).mNewChapCount == 0; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(3, DBAdapter.getInstance().queryBookID(3003).mNewChapCount);
    }
}
