package app.audio.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.voice.entity.Relation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import localserver.LocalServer;

/** The reader asks which audio book goes with its book: the server stand-in answers, the database keeps it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IreaderApplication.class)
public class RelationManagerTest {
    private Relation found;

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void relatedAudioBookIsFetchedThenKept() throws Exception {
        APP.initAPPData(); // the book database, as the start opens it
        LocalServer.start();
        File file = new File(LocalServer.store(), "relation/61.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "{\"relationPzBookId\":62,\"relationJzBookId\":0,\"relationType\":1}".getBytes("UTF-8"));
        fetch(61); // as the reader does once the book is open
        assertNotNull(found);
        assertEquals(62, found.relationBookId);
        assertEquals(true, found.isRelationByChapter());

        // Within two hours the kept relation answers, without the server.
        LocalServer.stop();
        found = null;
        fetch(61);
        assertNotNull(found);
        assertEquals(62, found.relationBookId);

        // A book with no related audio book reports nothing.
        LocalServer.start();
        found = null;
        fetch(63);
        assertNull(found);
    }

    private void fetch(int bookId) throws InterruptedException {
        RelationManager.getInstance().fetchRelation(bookId, 3, 1, relation -> found = relation);
        long end = System.currentTimeMillis() + 3000;
        while (found == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
