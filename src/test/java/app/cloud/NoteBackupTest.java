package app.cloud;

import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.read.Book.BookItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import localserver.LocalServer;

/** The reader's notes go to the cloud when the reader leaves the book. */
@RunWith(RobolectricTestRunner.class)
public class NoteBackupTest {

    /** The account outlives a test in this JVM: the next test starts signed out. */
    @After
    public void signOut() {
        Account.getInstance().updateUser("", "");
    }

    @Test
    public void aHighlightMadeInTheReaderReachesTheCloudNotes() throws Exception {
        String base = LocalServer.start();
        APP.initAPPData();
        Account.getInstance().updateUser("u4", "1");
        BookItem book = new BookItem();
        book.mBookID = 4004;
        book.mType = 1;
        book.mName = "Hill Diary";
        java.io.File file = new java.io.File(com.torbedor.iReader.app.PATH.getBookDir(), "Hill Diary.txt");
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), "Up the hill.\n".getBytes("UTF-8"));
        book.mFile = file.getPath();
        long id = DBAdapter.getInstance().insertBook(book);
        BookHighLight mark = new BookHighLight();
        mark.bookId = id;
        mark.positionS = "p10";
        mark.positionE = "p20";
        mark.summary = "The hill was green";
        mark.remark = "spring";
        mark.style = System.currentTimeMillis();
        DBAdapter.getInstance().insertHighLight(mark);

        CloudSyncManager.getInstance().uploadBookBackup(id, "Robo phone"); // what leaving the reader does
        String cloud = "";
        for (int i = 0; i < 50 && !cloud.contains("\"notenum\":1"); i++) {
            Thread.sleep(100);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            InputStream in = new GZIPInputStream(new java.net.URL(base + "/api/cloud/my_notebook?usr=u4").openStream());
            cloud = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        assertTrue(cloud, cloud.contains("\"notenum\":1") && cloud.contains("Hill Diary"));
    }
}
