package wifi.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.ui.activity.WifiSendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/** The Wi-Fi transfer screen starts the phone's server; a book posted to it lands on the shelf. */
@RunWith(RobolectricTestRunner.class)
public class WifiUploadTest {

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

    @Test
    public void uploadedBookLandsOnShelf() throws Exception {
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

        APP.initAPPData(); // the start's set-up before the shelf shows
        ActivityController<WifiSendActivity> screen = Robolectric.buildActivity(WifiSendActivity.class).setup();
        WifiSendActivity activity = screen.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("http://127.0.0.1:10123", activity.httpIpView.getText().toString());

        assertEquals(200, post("wifi_book.txt", "Chapter 1\nIt was a dark night.\n".getBytes("UTF-8")));
        String path = new File(PATH.getBookDir(), "wifi_book.txt").getAbsolutePath();
        for (int i = 0; i < 100 && DBAdapter.getInstance().queryBook(path) == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull(DBAdapter.getInstance().queryBook(path));
        assertTrue(new File(path).isFile());
        screen.pause().stop().destroy(); // leaving the screen stops the phone's servers
    }
}
