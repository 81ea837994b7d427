package ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
