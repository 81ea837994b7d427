package wifi.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.local.fileindex.FileIndexAdapter;
import com.torbedor.iReader.local.fileindex.FileIndexListView;
import com.torbedor.iReader.thirdplatform.barcode.ui.CaptureActivity;
import com.torbedor.iReader.ui.activity.ActivityContainer;
import com.torbedor.iReader.ui.activity.WifiSendActivity;
import com.torbedor.iReader.widget.BottomNavigationLayout;
import com.vellelor.xincao.xdxssq.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** The Wi-Fi transfer screen starts the phone's server; a book posted to it, or sent by a phone that scanned its code, lands on the shelf. */
@RunWith(RobolectricTestRunner.class)
public class WifiUploadTest {

    /** The Wi-Fi screen a test opened: its servers hold the app's fixed ports until it is left. */
    private ActivityController<WifiSendActivity> screen;

    /** Leaving the screen stops the phone's servers, also after a failed test, so the other test can bind the ports. */
    @After
    public void leaveScreen() {
        if (screen != null) {
            screen.pause().stop().destroy();
            screen = null;
        }
    }

    /** Runs the main looper until done holds (up to 20 s, as a loaded machine may need), and asserts it. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }

    static int post(String name, byte[] book) throws Exception {
        String boundary = "----b0undary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: text/plain\r\n\r\n").getBytes("UTF-8"));
        body.write(book);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:10123/upload").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        c.setFixedLengthStreamingMode(body.size());
        OutputStream out = c.getOutputStream();
        out.write(body.toByteArray());
        out.close();
        int code = c.getResponseCode();
        c.disconnect();
        return code;
    }

    /** A phone on Wi-Fi (this machine's loopback address) that may read and write its storage. */
    static void onWifi() {
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        Shadows.shadowOf(wifi).setConnectionInfo(info);
    }

    @Test
    public void uploadedBookLandsOnShelf() throws Exception {
        onWifi();
        APP.initAPPData(); // the start's set-up before the shelf shows
        screen = Robolectric.buildActivity(WifiSendActivity.class).setup();
        WifiSendActivity activity = screen.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("http://127.0.0.1:10123", activity.httpIpView.getText().toString());

        assertEquals(200, post("wifi_book.txt", "Chapter 1\nIt was a dark night.\n".getBytes("UTF-8")));
        String path = new File(PATH.getBookDir(), "wifi_book.txt").getAbsolutePath();
        waitFor(() -> DBAdapter.getInstance().queryBook(path) != null);
        assertTrue(new File(path).isFile());
    }

    /**
     * The other phone scans this screen's code: its local files list the book in its storage's Books folder,
     * which it ticks and sends; the book lands on this phone's shelf. (Both phones are this one here.)
     */
    @Test
    public void scannedPhoneSendsABookFromItsBooksFolder() throws Exception {
        onWifi();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        LocalServer.start();
        APP.initAPPData();
        File books = new File(Environment.getExternalStorageDirectory(), "Books");
        books.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(books, "Omega.txt"))) {
            for (int i = 0; i < 500; i++) out.write("The ship left at dawn.\n".getBytes("UTF-8")); // over the 10 KB a listed TXT needs
        }
        screen = Robolectric.buildActivity(WifiSendActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        scanner.handleDecodeResult(new Result(screen.get().httpIpView.getText().toString(), null, null,
                BarcodeFormat.QR_CODE), null); // the code read
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity files = Robolectric.buildActivity(ActivityContainer.class, next).setup().get();
        FileIndexListView list = null;
        FileIndexAdapter adapter = null;
        int omega = -1;
        long end = System.currentTimeMillis() + 20000;
        while (omega < 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            list = find(files.getWindow().getDecorView(), FileIndexListView.class);
            if (list != null && list.getAdapter() instanceof HeaderViewListAdapter) {
                adapter = (FileIndexAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            }
            for (int j = 0; adapter != null && j < adapter.getCount(); j++) {
                if ("Omega.txt".equals(adapter.getItemAt(j).displayName)) omega = j;
            }
        }
        assertTrue(omega >= 0);
        adapter.getView(omega, null, list).findViewById(R.id.selectBox).performClick(); // tick it
        ShadowLooper.idleMainLooper();
        find(files.getWindow().getDecorView(), BottomNavigationLayout.class).getAddToShelfView().performClick(); // send
        String path = new File(PATH.getBookDir(), "Omega.txt").getAbsolutePath();
        waitFor(() -> DBAdapter.getInstance().queryBook(path) != null);
    }

    /** Another phone's list of the books it is about to send comes in two packets: this phone gets the whole list. */
    @Test
    public void sendListInTwoPacketsArrivesWhole() throws Exception {
        onWifi();
        APP.initAPPData();
        screen = Robolectric.buildActivity(WifiSendActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        final ArrayList<String> listed = new ArrayList<>();
        ActionObservable.ActionReceiver receiver = new ActionObservable.ActionReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listed.addAll(intent.getStringArrayListExtra("list"));
            }
        };
        ActionManager.registerBroadcastReceiver(receiver, new IntentFilter("ACTION_WIFI_RECEIVE_FILELIST"));
        byte[] body = "[\"Alpha.txt\",\"Beta.txt\"]".getBytes("UTF-8");
        try (Socket phone = new Socket("127.0.0.1", 10123)) {
            OutputStream out = phone.getOutputStream();
            out.write(("POST /?doAction=UploadSendList HTTP/1.1\r\nContent-Type: text/json; charset=utf-8\r\n"
                    + "Content-Length: " + body.length + "\r\n\r\n").getBytes("UTF-8"));
            out.write(body, 0, 10);
            out.flush();
            Thread.sleep(300); // the rest of the list comes in a later packet
            out.write(body, 10, body.length - 10);
            out.flush();
            while (phone.getInputStream().read() != -1) {
                // the answer, up to the server's close
            }
        }
        waitFor(() -> listed.size() == 2);
        ActionManager.unregisterBroadcastReceiver(receiver);
    }

    /** A phone's list of the books it is about to send, with no Content-Type: it is read as UTF-8 and arrives. */
    @Test
    public void sendListWithoutContentTypeArrives() throws Exception {
        onWifi();
        APP.initAPPData();
        screen = Robolectric.buildActivity(WifiSendActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        final ArrayList<String> listed = new ArrayList<>();
        ActionObservable.ActionReceiver receiver = new ActionObservable.ActionReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listed.addAll(intent.getStringArrayListExtra("list"));
            }
        };
        ActionManager.registerBroadcastReceiver(receiver, new IntentFilter("ACTION_WIFI_RECEIVE_FILELIST"));
        byte[] body = "[\"Gamma.txt\"]".getBytes("UTF-8");
        try (Socket phone = new Socket("127.0.0.1", 10123)) {
            OutputStream out = phone.getOutputStream();
            out.write(("POST /?doAction=UploadSendList HTTP/1.1\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes("UTF-8"));
            out.write(body);
            out.flush();
            while (phone.getInputStream().read() != -1) {
                // the answer, up to the server's close
            }
        }
        waitFor(() -> listed.size() == 1);
        ActionManager.unregisterBroadcastReceiver(receiver);
    }

    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
