package video.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import app.localserver.ProxyServerManager;
import app.util.StorageDirs;
import localserver.LocalServer;

/** A video from the server stand-in is cached to files by the local proxy and read back from them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoCacheTest {
    private byte[] video;
    private String source;

    @Before
    public void setUp() throws Exception {
        StorageDirs.init(RuntimeEnvironment.getApplication()); // as AdVideoActivity does before it starts the cache
        video = new byte[300 * 1024];
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i * 31);
        }
        File file = new File(LocalServer.store(), "media/video/clip.mp4");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(video);
        }
        source = LocalServer.start() + "/media/video/clip.mp4";
        ProxyServerManager.getInstance().start(new VideoCache(() -> 3), 0);
    }

    @After
    public void tearDown() {
        ProxyServerManager.getInstance().stop();
        LocalServer.stop();
    }

    @Test
    public void wholeAndRangedReadsComeBackFromTheCache() throws Exception {
        String proxied = ProxyServerManager.getInstance().getBaseUrl() + "/app?path=" + URLEncoder.encode(source, "UTF-8");
        assertArrayEquals(video, read(proxied, null, 200));
        assertArrayEquals(Arrays.copyOfRange(video, 1000, video.length), read(proxied, "bytes=1000-", 206));
        String[] cached = StorageDirs.getCacheDir().list((dir, name) -> name.endsWith("_0"));
        assertEquals(1, cached.length);
    }

    /** A player's whole read and its ranged read at once share one download; each gets its own bytes. */
    @Test
    public void wholeAndRangedReadsAtOnceGetTheirOwnBytes() throws Exception {
        String proxied = ProxyServerManager.getInstance().getBaseUrl() + "/app?path=" + URLEncoder.encode(source, "UTF-8");
        byte[][] whole = new byte[1][];
        Thread player = new Thread(() -> {
            try {
                whole[0] = read(proxied, null, 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        player.start();
        assertArrayEquals(Arrays.copyOfRange(video, 1000, video.length), read(proxied, "bytes=1000-", 206));
        player.join();
        assertArrayEquals(video, whole[0]);
    }

    @Test
    public void missingPathIsRefused() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ProxyServerManager.getInstance().getBaseUrl() + "/app").openConnection();
        assertEquals(400, c.getResponseCode());
    }

    private static byte[] read(String url, String range, int status) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            c.setRequestProperty("Range", range);
        }
        assertEquals(status, c.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        return out.toByteArray();
    }
}
