package com.vellelor.iReader.ui.activity.SelectBook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.LoginStateStore;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.read.Book.BookItem;
import com.vellelor.xincao.xdxssq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** The new-user guide: categories picked, the server's books for them land on the shelf, the guide is not shown again. */
@RunWith(RobolectricTestRunner.class)
public class NewUserGuideTest {

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Thread.sleep(100);
    }

    /** A new user: no guide passed yet and no account (the preferences outlive a test in this JVM). */
    @Before
    public void newUser() {
        guideNotPassed();
        SPHelper.getInstance().setString("UserName", "");
        SPHelper.getInstance().setString("UserType", "");
        Account.getInstance().refreshLoginState(APP.getAppContext(), null); // as the start reads it
    }

    @After
    public void guideNotPassed() {
        SPHelper.getInstance().setString("iReader_version", "");
        LoginStateStore.clear(2);
    }

    @Test
    public void pickedCategoriesBringTheirBooksAndTheGuideIsDone() throws Exception {
        String base = LocalServer.start();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        APP.initAPPData(); // the start's set-up before the shelf shows
        // The server recommends one book for "boy" (1) and none for "comics" (4).
        File store = LocalServer.store();
        new File(store, "guide").mkdirs();
        Files.write(new File(store, "books.txt").toPath(), "Chapter 1\nThe sea.\n".getBytes("UTF-8"));
        Files.write(new File(store, "guide/1.json").toPath(), ("[{\"bk_id\":801,\"bk_type\":0,\"file_name\":\"sea.txt\","
                + "\"bk_url\":\"" + base + "/store/books.txt\"}]").getBytes("UTF-8"));

        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        Intent guide = Shadows.shadowOf(shelf).getNextStartedActivity();
        assertEquals(SelectBookActivity.class.getName(), guide.getComponent().getClassName());
        SelectBookActivity select = Robolectric.buildActivity(SelectBookActivity.class, guide).setup().get();
        idle();
        assertFalse("nothing picked: OK is off", select.findViewById(R.id.btn_select).isEnabled());
        select.findViewById(R.id.layout_category_boy).performClick();
        select.findViewById(R.id.layout_category_cartoon).performClick();
        assertTrue(select.findViewById(R.id.btn_select).isEnabled());
        com.torbedor.iReader.tools.Util.resetLastClickTime(); // an earlier test's last tap may fall just before this one
        for (int i = 0; i < 6; i++) idle(); // more than the 500 ms of a quick repeat tap
        select.findViewById(R.id.btn_select).performClick();
        for (int i = 0; i < 60 && !select.isFinishing(); i++) idle();
        assertTrue("the guide closes", select.isFinishing());
        assertEquals(Device.APP_UPDATE_VERSION, SPHelper.getInstance().getString("iReader_version", ""));

        String path = PATH.getBookDir() + "sea.txt";
        BookItem row = DBAdapter.getInstance().queryBook(path);
        assertNotNull("the recommended book is on the shelf", row);
        for (int i = 0; i < 50 && DBAdapter.getInstance().queryBook(path).mDownStatus != 0; i++) idle();
        assertEquals("Chapter 1\nThe sea.\n", new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));

        ActivityBookShelf again = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        assertNull("the guide is not shown again", Shadows.shadowOf(again).getNextStartedActivity());
    }
}
