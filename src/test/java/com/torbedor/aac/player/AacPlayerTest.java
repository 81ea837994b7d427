package com.torbedor.aac.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AacPlayerTest {
    private static final int FRAMES = 130; // 130 * 1024 samples at 44.1 kHz: about 3 s

    private final AtomicInteger pcmBytes = new AtomicInteger();

    @Before
    public void setUp() {
        // The device's AAC decoder: Robolectric's codec hands each frame's bytes on as PCM.
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096,
                (in, out) -> out.put(in)));
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> pcmBytes.addAndGet(data.length));
    }

    @Test
    public void localFilePlaysToTheEnd() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chapter.aac");
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < FRAMES; i++) {
                out.write(adtsFrame(200));
            }
        }
        AacPlayer player = new AacPlayer();
        player.setContext(RuntimeEnvironment.getApplication());
        final boolean[] done = new boolean[1];
        final int[] prepared = {-1};
        player.setOnPreparedListener(p -> prepared[0] = p.getDuration());
        player.setOnCompletionListener(p -> done[0] = true);
        player.setDataSource(file.getAbsolutePath());
        player.start();
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertTrue("playback completes", done[0]);
        assertEquals(3, prepared[0]);
        assertEquals(AacPlayer.PLAY_STATE_COMPLETE, player.getPlayState());
        // Every frame's bytes reached the audio output (other players' threads may write too).
        assertTrue(pcmBytes.get() >= FRAMES * 200);
    }

    @Test
    public void missingFileReportsFileNotFound() {
        AacPlayer player = new AacPlayer();
        final AacError[] error = new AacError[1];
        player.setOnErrorListener((p, e) -> error[0] = e);
        player.setDataSource(new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.aac").getPath());
        player.start();
        assertEquals(EnumError.FILE_NOT_FOUND, error[0].mErrorType);
    }

    /** One ADTS frame: AAC LC, 44.1 kHz, stereo, no CRC, then payload bytes. */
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
