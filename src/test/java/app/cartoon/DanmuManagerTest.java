package app.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.cartoon.CartoonVolume;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import localserver.LocalServer;

/** The bullet comments of a comic page come from the server stand-in, and a new one is sent there. */
@RunWith(RobolectricTestRunner.class)
public class DanmuManagerTest {

    @BeforeClass
    public static void startServer() {
        LocalServer.start(); // before the app reads URL's base
    }

    @Test
    public void aPageShowsItsCommentsAndSendsANewOne() throws Exception {
        File stored = new File(LocalServer.store(), "cartoon/7/danmu/2_1.json");
        stored.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(stored)) {
            out.write("[{\"bookId\":\"7\",\"chapterId\":\"2\",\"bookPage\":\"1\",\"arc\":0,\"type\":2,\"content\":\"Hi\",\"userNick\":\"cat\",\"avatar\":\"\"}]"
                    .getBytes("UTF-8"));
        }
        CartoonVolume volume = CartoonUtils.parseChapterHeader("{\"bookID\":\"7\",\"bookName\":\"Cats\",\"chapID\":2,"
                + "\"chapName\":\"Two\",\"pageList\":[{\"index\":1,\"type\":\"jpg\",\"url\":\"u\",\"width\":600,\"height\":800}]}");
        CartoonVolume.CartoonPage page = volume.getPage(0);
        DanmuManager manager = page.acquireLoader(true);
        for (int i = 0; i < 100 && manager.lanes.get(0).getDanmuList().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(1, manager.danmuCount);
        assertEquals(1, manager.lanes.get(0).getDanmuList().size()); // in the lane its arc names

        page.loadInto(""); // an empty comment is not sent
        page.loadInto("Nice");
        for (int i = 0; i < 100 && manager.danmuCount == 1; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(2, manager.danmuCount);
        String saved = new String(Files.readAllBytes(stored.toPath()), "UTF-8");
        assertTrue(saved, saved.contains("\"content\":\"Nice\"") && !saved.contains("\"content\":\"\""));
    }
}
