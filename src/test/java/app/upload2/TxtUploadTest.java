package app.upload2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import app.bookshelf.sync.RemoteConfigHandler;
import app.upload.TxtUploader;
import localserver.LocalServer;

/** Uploads: when the remote config asks for local txt books, the kept copies go up zipped under their topic. */
@RunWith(RobolectricTestRunner.class)
public class TxtUploadTest {

    @Test
    public void theRemoteConfigSendsTheKeptTxtCopies() throws Exception {
        String base = LocalServer.start();
        APP.initAPPData();
        File book = new File(PATH.getBookDir(), "Local Tale.txt");
        book.getParentFile().mkdirs();
        Files.write(book.toPath(), "A tale kept on this phone.\n".getBytes("UTF-8"));
        TxtUploader.getInstance().saveUploadCopy(book.getPath()); // what opening a txt book does

        // A config with no upload address sends nothing (the mistake), the right one sends the copy.
        new RemoteConfigHandler().dispatchMessage(6, 0, null, null,
                "{\"master\":[{\"typeCode\":\"txtData\",\"uploadUrl\":\"\",\"messageSize\":100000}]}");
        File received = new File(LocalServer.store(), "uploads/txt.bin");
        assertFalse(received.exists());
        new RemoteConfigHandler().dispatchMessage(6, 0, null, null, "{\"master\":[{\"typeCode\":\"txtData\",\"uploadUrl\":\""
                + base + "/store/uploads/txt.bin\",\"messageSize\":100000}]}");
        String body = new String(Files.readAllBytes(received.toPath()), "ISO-8859-1");
        assertTrue(body, body.contains("topic=" + AppTopics.LOCALTXT_UPLOAD));
        assertFalse(new File(PATH.getCacheDir() + "txtupload.zip").exists());
    }
}
