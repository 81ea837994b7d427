package com.torbedor.iReader.voice.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.voice.entity.ChapterBean;

import android.Manifest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The voice player's AAC player reports a local chapter to its end; the sleep timer stops playback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IreaderApplication.class)
public class VoicePlayerTest {

    @Before
    public void setUp() {
        // AudioFocusManager listens for calls.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void localChapterIsReportedToTheEnd() throws Exception {
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> { });
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "1.aac");
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < 130; i++) {
                out.write(adtsFrame(200));
            }
        }
        final List<Integer> states = new ArrayList<>();
        final int[] prepared = {-1};
        final boolean[] done = new boolean[1];
        AacMediaPlayer player = new AacMediaPlayer(new PlaybackListener() {
            public void onError(Exception ex) { done[0] = true; }
            public void onBufferingUpdate(int percent) { }
            public void onStateChanged(int state) { states.add(state); }
            public void onPrepared(int total) { prepared[0] = total; }
            public void onPositionChanged(int percent, int position, int total) { }
            public void onComplete() { done[0] = true; }
        });
        player.playUrl(file.getPath(), null, 0, true);
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertTrue(done[0]);
        assertEquals(3, prepared[0]);
        assertTrue(states.contains(3));
        assertEquals(0, player.getPlayState());
    }

    @Test
    public void sleepTimerEndTellsListenersAndToasts() {
        VoicePlayer voice = VoicePlayer.getInstance();
        final int[] cancels = new int[1];
        MediaListenerAdapter listener = new MediaListenerAdapter() {
            @Override
            public void cancel(int bookId, int chapterId) {
                cancels[0]++;
            }
        };
        voice.addListener(listener);
        ClockTimer.getInstance().startTimer(2000);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        voice.removeListener(listener);
        assertTrue(cancels[0] > 0);
        assertEquals(0, voice.getState());
        assertEquals("Sleep timer ended, playback paused", ShadowToast.getTextOfLatestToast());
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
        return f;
    }
}
