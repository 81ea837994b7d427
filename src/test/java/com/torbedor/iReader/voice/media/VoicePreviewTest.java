package com.torbedor.iReader.voice.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import app.audio.entry.AudioPlayEntryUtils;
import app.audio.entry.VoiceConstants;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.service.VoiceService;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.voice.entity.ChapterBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import localserver.LocalServer;

/**
 * An audio chapter that is not bought plays its preview streamed from the server stand-in: the
 * notification shows it, pause stops the sound, and a seek plays on to the preview's end. The
 * reader's audio entry shows the playing album and opens its player. The notification's button
 * pauses and plays on, a next chapter plays its preview, and the sleep timer pauses the sound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IreaderApplication.class)
public class VoicePreviewTest {
    private final AtomicInteger pcm = new AtomicInteger();
    private final List<Integer> states = new ArrayList<>();
    private final List<Exception> errors = new ArrayList<>();
    private int completions;
    private final MediaListenerAdapter listener = new MediaListenerAdapter() {
        @Override
        public void onPlayerStateChanged(ChapterBean current, String albumName, int state) {
            states.add(state);
        }

        @Override
        public void onMediaError(int id, int type, Exception exception) {
            errors.add(exception);
        }

        @Override
        public void onCompletion(ChapterBean current) {
            completions++;
        }
    };

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        // The device's audio output takes a frame's sound in about its time (1024 samples at 44.1 kHz).
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            pcm.addAndGet(data.length);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // On Wi-Fi, as the connectivity receiver records it.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DeviceInfor.setNetType(DeviceInfor.getNetTypeImmediately(app));
        LocalServer.start();
        write(new File(LocalServer.store(), "media/voice/51/1.aac"), 130); // the preview: about 3 s
        write(new File(LocalServer.store(), "voice/51/1.aac"), 650);       // the whole chapter: 15 s
        write(new File(LocalServer.store(), "voice/51/2.aac"), 650);
    }

    @After
    public void tearDown() {
        ClockTimer.getInstance().resetTimer();
        VoicePlayer.getInstance().stop();
        VoicePlayer.getInstance().removeListener(listener);
        LocalServer.stop();
    }

    @Test
    public void previewStreamsPausesSeeksAndEnds() throws Exception {
        VoicePlayer voice = VoicePlayer.getInstance();
        voice.addListener(listener);
        ArrayList<ChapterBean> list = new ArrayList<>();
        list.add(chapter(1));
        list.add(chapter(2));
        voice.setChapterList(list, "shelf");
        voice.playChapter(51, 1, 26);
        waitUntil(() -> pcm.get() > 0 || !errors.isEmpty());
        assertTrue("errors " + errors, errors.isEmpty());
        assertEquals(3, voice.getState());
        assertEquals(1, voice.player.getPlayMode());
        assertEquals(15, voice.currentChapter.mDuration);

        // The notification of the chapter, as the voice service shows it from the intents it gets.
        ServiceController<VoiceService> service = Robolectric.buildService(VoiceService.class).create();
        String message = null;
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (VoiceService.ACTION_SHOW_NOTIFICATION.equals(i.getAction())) {
                message = i.getStringExtra("message");
            }
            service.withIntent(i).startCommand(0, 1);
        }
        assertEquals("Chapter 1", message);
        assertNotNull(Shadows.shadowOf(service.get()).getLastForegroundNotification());

        voice.pause();
        waitUntil(() -> false, 300);
        assertEquals(4, voice.getState());
        int paused = pcm.get();
        assertTrue("paused at " + paused, paused < 130 * 200);
        waitUntil(() -> false, 500);
        assertEquals(paused, pcm.get());

        // Seeking within the chapter (to 10 % of its 15 s: half of the preview) plays on to the preview's end.
        ChapterBean seek = chapter(1);
        seek.percent = 0.1f;
        voice.startPlay(seek);
        waitUntil(() -> completions > 0 || !errors.isEmpty(), 15000);
        assertEquals(1, completions);
        assertTrue(pcm.get() > paused);
        assertTrue(states.contains(3) && states.contains(4));
    }

    @Test
    public void readerEntryOpensThePlayingAlbum() throws Exception {
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        com.torbedor.iReader.app.APP.setCurrActivity(reader); // as a resumed screen of the app sets it
        PlayTrendsView entry = new PlayTrendsView(reader);
        entry.setTag(R.id.playentryview_jump_activity, new Object()); // as the reader's menu bar tags it
        AudioPlayEntryUtils.registerView(entry);
        write(new File(LocalServer.store(), "media/voice/55/1.aac"), 130);
        write(new File(LocalServer.store(), "voice/55/1.aac"), 650);
        VoicePlayer.getInstance().addListener(listener);
        VoicePlayer.getInstance().playChapter(55, 1, 26);
        waitUntil(() -> pcm.get() > 0 || !errors.isEmpty());
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        AudioPlayEntryUtils.unregisterView(entry);
        Intent open = Shadows.shadowOf(reader).getNextStartedActivity();
        assertEquals(ClubPlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(55, open.getIntExtra(VoiceConstants.KEY_ALBUM_ID, 0));
        assertEquals(26, open.getIntExtra(VoiceConstants.KEY_REQ_TYPE, 0));
    }

    @Test
    public void notificationButtonPausesAndPlaysOn() throws Exception {
        write(new File(LocalServer.store(), "media/voice/52/1.aac"), 300);
        write(new File(LocalServer.store(), "voice/52/1.aac"), 650);
        // The notification's receiver is registered once per process; this test's app gets its own.
        java.lang.reflect.Constructor<PlayNotificationManager> fresh = PlayNotificationManager.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        java.lang.reflect.Field instance = PlayNotificationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, fresh.newInstance());
        VoicePlayer voice = VoicePlayer.getInstance();
        voice.addListener(listener);
        ArrayList<ChapterBean> list = new ArrayList<>();
        list.add(chapter(1));
        list.get(0).mBookId = 52;
        voice.setChapterList(list, "shelf");
        voice.playChapter(52, 1, 26);
        waitUntil(() -> pcm.get() > 0 || !errors.isEmpty());
        assertTrue("errors " + errors, errors.isEmpty());
        ServiceController<VoiceService> service = Robolectric.buildService(VoiceService.class).create();
        deliver(service);
        android.app.Notification shown = Shadows.shadowOf(service.get()).getLastForegroundNotification();
        Context app = RuntimeEnvironment.getApplication();
        View bar = shown.contentView.apply(app, new android.widget.FrameLayout(app));
        assertEquals("Chapter 1", ((android.widget.TextView) bar.findViewById(R.id.tex_notification_msg)).getText().toString());

        // The play/pause button of the notification, as the user taps it: playing, it pauses.
        bar.findViewById(R.id.btn_notification_play).performClick();
        waitUntil(() -> voice.getState() == 4, 2000);
        assertEquals(4, voice.getState());
        waitUntil(() -> false, 300);
        int paused = pcm.get();
        waitUntil(() -> false, 300);
        assertEquals(paused, pcm.get());

        // Paused, the same button has the voice service play on.
        bar.findViewById(R.id.btn_notification_play).performClick();
        ShadowLooper.idleMainLooper();
        deliver(service);
        waitUntil(() -> pcm.get() > paused || !errors.isEmpty());
        assertTrue("errors " + errors, errors.isEmpty());
        assertEquals(3, voice.getState());
    }

    @Test
    public void sleepTimerPausesThePlayingChapter() throws Exception {
        write(new File(LocalServer.store(), "media/voice/53/1.aac"), 130);
        write(new File(LocalServer.store(), "voice/53/1.aac"), 650);
        VoicePlayer voice = VoicePlayer.getInstance();
        voice.addListener(listener);
        voice.playChapter(53, 1, 26);
        waitUntil(() -> pcm.get() > 0 || !errors.isEmpty());
        assertTrue("errors " + errors, errors.isEmpty());
        assertEquals(3, voice.getState());
        ClockTimer.getInstance().startTimer(1000);
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(4, voice.getState());
        assertEquals(Integer.valueOf(4), states.get(states.size() - 1));
        waitUntil(() -> false, 300);
        int paused = pcm.get();
        waitUntil(() -> false, 300);
        assertEquals(paused, pcm.get());
    }

    @Test
    public void nextChapterPlaysItsPreview() throws Exception {
        for (int id = 1; id <= 2; id++) {
            write(new File(LocalServer.store(), "media/voice/54/" + id + ".aac"), 130);
            write(new File(LocalServer.store(), "voice/54/" + id + ".aac"), 650);
        }
        VoicePlayer voice = VoicePlayer.getInstance();
        voice.addListener(listener);
        voice.playChapter(54, 1, 26);
        waitUntil(() -> pcm.get() > 0 || !errors.isEmpty());
        ServiceController<VoiceService> service = Robolectric.buildService(VoiceService.class).create();
        deliver(service);

        // The player screen's next button asks the host for the next chapter, as the plug-in does.
        PluginRely.play(54, "Album 54", 2, "Chapter 2", 26);
        assertEquals("Chapter 2", deliver(service));
        waitUntil(() -> voice.currentChapter.mChapterId == 2 && voice.getState() == 3 || !errors.isEmpty());
        int switched = pcm.get();
        waitUntil(() -> pcm.get() > switched || !errors.isEmpty());
        assertTrue("errors " + errors, errors.isEmpty());
        assertEquals(2, voice.currentChapter.mChapterId);
        assertEquals(1, voice.player.getPlayMode());
        assertEquals(3, voice.getState());
    }

    /** Hands the voice service the intents the app sent it, as the system does. */
    private static String deliver(ServiceController<VoiceService> service) {
        String shown = null;
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (VoiceService.ACTION_SHOW_NOTIFICATION.equals(i.getAction())) {
                shown = i.getStringExtra("message");
            }
            service.withIntent(i).startCommand(0, 1);
            ShadowLooper.idleMainLooper();
        }
        return shown;
    }

    private static ChapterBean chapter(int id) {
        ChapterBean c = new ChapterBean();
        c.mBookId = 51;
        c.mBookName = "Album 51";
        c.mChapterId = id;
        c.mChapterName = "Chapter " + id;
        c.mType = 26;
        return c;
    }

    private interface Condition {
        boolean met();
    }

    private static void waitUntil(Condition condition) throws InterruptedException {
        waitUntil(condition, 10000);
    }

    private static void waitUntil(Condition condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.met() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    private static void write(File file, int frames) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < frames; i++) {
                byte[] f = new byte[207];
                f[0] = (byte) 0xFF;
                f[1] = (byte) 0xF1;
                f[2] = (byte) ((1 << 6) | (4 << 2));
                f[3] = (byte) ((2 << 6) | (f.length >> 11));
                f[4] = (byte) (f.length >> 3);
                f[5] = (byte) (((f.length & 7) << 5) | 0x1F);
                f[6] = (byte) 0xFC;
                out.write(f);
            }
        }
    }
}
