package ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.net.CacheHttpChannel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import localserver.LocalServer;

/** An album's chapter list comes from the server stand-in; an unknown album reports an error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IreaderApplication.class)
public class VoiceDataLoaderTest {
    private List chapters;
    private Exception error;

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void chapterListOfAnAlbum() throws Exception {
        LocalServer.start();
        for (int id : new int[]{2, 1, 10}) {
            File file = new File(LocalServer.store(), "voice/41/" + id + ".aac");
            file.getParentFile().mkdirs();
            new FileOutputStream(file).close();
        }
        load(41);
        assertNotNull(chapters);
        assertEquals(3, chapters.size());
        assertEquals(10, ((ChapterBean) chapters.get(2)).mChapterId);
        assertEquals(41, ((ChapterBean) chapters.get(0)).mBookId);
    }

    @Test
    public void unknownAlbumReportsAnError() throws Exception {
        LocalServer.start();
        load(42);
        assertNotNull(error);
    }

    @Test
    public void albumInfoComesFromTheServerAndIsCached() throws Exception {
        LocalServer.start();
        File name = new File(LocalServer.store(), "voice/43/name.txt");
        name.getParentFile().mkdirs();
        java.nio.file.Files.write(name.toPath(), "Night Tales".getBytes("UTF-8"));
        new FileOutputStream(new File(name.getParentFile(), "1.aac")).close();
        final String[] info = new String[1];
        VoiceDataLoader.loadAlbumInfo(26, 43, 0, new PluginRely.OnLoadBookInfoListener() {
            public void onError(Exception e) { error = e; }
            public void onFinish(int bookId, int contentId, String data) { info[0] = data; }
        });
        long end = System.currentTimeMillis() + 10000;
        while (info[0] == null && error == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        org.json.JSONObject album = new org.json.JSONObject(info[0]);
        assertEquals("Night Tales", album.getString("name"));
        assertEquals(1, album.getInt("programCount"));
        assertEquals(26, album.getInt("mAlbumType"));
        File cache = new File(com.torbedor.iReader.core.download.logic.DownloadTaskRepository.getInstance()
                .getPathProviderByType(26).getAlbumInfoPath("43"));
        for (int i = 0; i < 200 && cache.length() == 0; i++) {
            Thread.sleep(10); // the merge into the cache runs on its own thread
        }
        assertTrue(new String(java.nio.file.Files.readAllBytes(cache.toPath()), "UTF-8").contains("Night Tales"));

        // An album the server does not know reports an error.
        VoiceDataLoader.loadAlbumInfo(26, 44, 0, new PluginRely.OnLoadBookInfoListener() {
            public void onError(Exception e) { error = e; }
            public void onFinish(int bookId, int contentId, String data) { }
        });
        end = System.currentTimeMillis() + 10000;
        while (error == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull(error);
    }

    private void load(int albumId) throws InterruptedException {
        VoiceDataLoader.loadChapterList(26, albumId, -1, 0, new PluginRely.OnChapterLoadListener() {
            public void onError(Exception e) { error = e; }
            public void onFinish(int bookId, int startId, String data, List list) { chapters = list; }
        }, CacheHttpChannel.CacheStrategy.NET_ONLY.getMode());
        long end = System.currentTimeMillis() + 10000;
        while (chapters == null && error == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
