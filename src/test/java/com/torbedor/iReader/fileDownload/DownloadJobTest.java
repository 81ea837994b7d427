package com.torbedor.iReader.fileDownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.read.Book.BookItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.download.BookDownloadManager;
import download.DownloadTask;
import localserver.LocalServer;

/** Downloads as a store page starts them: a book (pause, resume, on the shelf, delete) and an app (notification). */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {
    private volatile CountDownLatch gate;
    private String base;
    private JavascriptAction page;

    @Before
    public void setUp() throws IOException {
        base = LocalServer.start();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        APP.initAPPOnWelcome(); // what the launcher's start task does before the shelf
        APP.initOnThread();
        // The device: 1 GB free on its storage.
        ShadowStatFs.registerStats(com.torbedor.iReader.tools.StorageUtil.getStorageRoot(), 262144, 262144, 262144);
        // Until HttpTask creates a missing download folder itself (reported), the download folder exists.
        new java.io.File(com.torbedor.iReader.fileDownload.FileDownloadConfig.DOWNLOAD_ROOT_PATH).mkdirs();
        // The store page whose commands start the downloads.
        Files.write(new File(LocalServer.store(), "shop.html").toPath(), "<html>shop</html>".getBytes("UTF-8"));
        ActivityOnline shop = Robolectric.buildActivity(ActivityOnline.class,
                new Intent().putExtra("url", base + "/store/shop.html")).setup().get();
        page = new JavascriptAction(((WebFragment) shop.getCoverFragmentManager().getTopFragment()).getWebView());
        // Files under /held/ are answered only once the test opens the gate, so a download stays running.
        LocalServer.register("/held/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    gate.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return;
                }
                String name = exchange.getRequestURI().getPath().substring("/held/".length());
                LocalServer.sendFile(exchange, new File(LocalServer.store(), name), "application/octet-stream");
            }
        });
    }

    private static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    private byte[] store(String name, int size) throws IOException {
        gate = new CountDownLatch(1);
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) data[i] = (byte) ('a' + i % 26);
        File file = new File(LocalServer.store(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return data;
    }

    @Test
    public void downloads() throws Exception {
        anAppDownloadShowsItsProgressNotificationUntilItEnds();
        aBookFromTheStorePausesResumesAndLandsOnTheShelf();
        aDeletedBookDownloadLeavesTheShelf();
    }

    private void aBookFromTheStorePausesResumesAndLandsOnTheShelf() throws Exception {
        byte[] text = store("novel.txt", 64 * 1024);
        String path = PATH.getBookPath("novel.txt");
        String command = "{\"Action\":\"download\",\"Data\":{\"DownloadInfo\":{\"Type\":1,"
                + "\"FileName\":\"novel.txt\",\"FileId\":4711,\"DownloadUrl\":\"" + base + "/held/novel.txt\"},"
                + "\"Charging\":{\"Price\":\"0\",\"FeeType\":\"-1\"}}}";
        page.do_command(command);
        BookDownloadManager manager = BookDownloadManager.getInstance();
        assertTrue(manager.isDownloading(path));
        BookItem row = DBAdapter.getInstance().queryBook(path);
        assertNotNull("the book is on the shelf while it downloads", row);
        assertEquals(3, row.mDownStatus);

        manager.toggleTaskStatus(path);
        assertEquals(DownloadTask.STATUS_PAUSE, manager.getTaskInfo(path).status);
        gate.countDown();
        idle(1);
        assertTrue(!new File(path).exists());

        page.do_command(command); // asked for again, the paused book resumes
        for (int i = 0; i < 30 && DBAdapter.getInstance().queryBook(path).mDownStatus != 0; i++) idle(1);
        assertEquals(0, DBAdapter.getInstance().queryBook(path).mDownStatus);
        assertEquals(text.length, new File(path).length());
        assertTrue(!manager.hasTask(path));
    }

    private void aDeletedBookDownloadLeavesTheShelf() throws Exception {
        store("other.txt", 1024);
        String path = PATH.getBookPath("other.txt");
        page.do_command("{\"Action\":\"download\",\"Data\":{\"DownloadInfo\":{\"Type\":1,"
                + "\"FileName\":\"other.txt\",\"FileId\":4712,\"DownloadUrl\":\"" + base + "/held/other.txt\"},"
                + "\"Charging\":{\"Price\":\"0\"}}}");
        assertNotNull(DBAdapter.getInstance().queryBook(path));
        BookDownloadManager.getInstance().cancelTask(path);
        gate.countDown();
        idle(1);
        assertNull(DBAdapter.getInstance().queryBook(path));
        assertTrue(!new File(path).exists());
    }

    private void anAppDownloadShowsItsProgressNotificationUntilItEnds() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FileDownloadManager.getInstance().setDefaultDownloadListener();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("the download manager starts the notification service",
                ServiceDownloadNC.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ServiceDownloadNC.class, started).create().startCommand(0, 1);
        idle(1);

        store("maps.apk", 2048);
        page.do_command("{\"Action\":\"addSoft\",\"Data\":{\"downloadurl\":\"" + base
                + "/held/maps.apk\",\"filename_apk\":\"maps.apk\",\"softname\":\"Maps\",\"packagename\":"
                + "\"com.example.maps\",\"versioncode\":1,\"size\":\"2K\"}}");
        idle(1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = Shadows.shadowOf(nm).getNotification("downloadNFC", 7500003);
        assertNotNull("a running download is notified", shown);
        assertEquals("Maps 正在下载", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));

        gate.countDown();
        String apk = FileDownloadConfig.getDownloadFullPath("maps.apk");
        for (int i = 0; i < 20 && FileDownloadManager.getInstance().getProperty(apk).downloadInfo.status != 4; i++) idle(1);
        assertEquals(4, FileDownloadManager.getInstance().getProperty(apk).downloadInfo.status);
        idle(1);
        assertNull("the notification goes once nothing runs", Shadows.shadowOf(nm).getNotification("downloadNFC", 7500003));
    }
}
