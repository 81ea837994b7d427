package com.torbedor.aac.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import com.torbedor.aac.net.AacCache;

import localserver.LocalServer;

/** A chapter streamed from the server stand-in plays to its end; a missing one reports an error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AacStreamTest {
    private static final int FRAMES = 130;
    private final AtomicInteger pcmBytes = new AtomicInteger();
    private String base;

    @Before
    public void setUp() throws Exception {
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096,
                (in, out) -> out.put(in)));
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> pcmBytes.addAndGet(data.length));
        // The cache the downloader writes to, set up as AacMediaPlayer does it.
        AacCache.instance().init(new AacCache.Config.Builder()
                .setCacheDir(RuntimeEnvironment.getApplication().getCacheDir().getPath()).build());
        base = LocalServer.start();
        File file = new File(LocalServer.store(), "media/voice/7/1.aac");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < FRAMES; i++) {
                out.write(adtsFrame(200));
            }
        }
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void streamPlaysToTheEnd() throws Exception {
        AacPlayer player = new AacPlayer();
        player.setContext(RuntimeEnvironment.getApplication());
        final boolean[] done = new boolean[1];
        final AacError[] error = new AacError[1];
        player.setOnCompletionListener(p -> done[0] = true);
        player.setOnErrorListener((p, e) -> error[0] = e);
        player.setDataSource(base + "/media/voice/7/1.aac");
        player.start();
        waitFor(done, error);
        assertTrue("playback completes, error " + (error[0] == null ? null : error[0].mErrorType), done[0]);
        assertEquals(FRAMES * 200, pcmBytes.get());
    }

    @Test
    public void missingStreamReportsAnError() throws Exception {
        AacPlayer player = new AacPlayer();
        player.setContext(RuntimeEnvironment.getApplication());
        final boolean[] done = new boolean[1];
        final AacError[] error = new AacError[1];
        player.setOnCompletionListener(p -> done[0] = true);
        player.setOnErrorListener((p, e) -> error[0] = e);
        player.setDataSource(base + "/media/voice/7/9.aac");
        player.start();
        waitFor(done, error);
        assertNotNull("an error is reported", error[0]);
        assertEquals(0, pcmBytes.get());
    }

    private static void waitFor(boolean[] done, AacError[] error) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done[0] && error[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    private static byte[] adtsFrame(int payload) {
        int length = 7 + payload;
        byte[] f = new byte[length];
        f[0] = (byte) 0xFF;
        f[1] = (byte) 0xF1;
        f[2] = (byte) ((1 << 6) | (4 << 2));
        f[3] = (byte) ((2 << 6) | (length >> 11));
        f[4] = (byte) (length >> 3);
        f[5] = (byte) (((length & 7) << 5) | 0x1F);
        f[6] = (byte) 0xFC;
        for (int i = 7; i < length; i++) {
            f[i] = (byte) i;
        }
        return f;
    }
}
