package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Environment;
import android.preference.Preference;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.ui.fragment.UnreadBadgeTest;
import com.vellelor.xincao.xdxssq.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.bookshelf.sync.CloudSyncManager;
import localserver.LocalServer;

/** Settings › Backup and restore › shelf backup: the shelf goes up to the cloud and comes back after it was emptied. */
@RunWith(RobolectricTestRunner.class)
public class ShelfBackupTest {


    @After
    public void signOut() throws Exception {
        UnreadBadgeTest.setSession("");
        Account.getInstance().updateUser("", "");
    }

    private static void idle(String toast) throws InterruptedException {
        for (int i = 0; i < 100 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Taps the shelf backup row and the menu's item, then confirms the tip shown before a first use. */
    private static void shelfMenu(ActivitySettingBackup screen, int item) throws InterruptedException {
        FragmentSettingBackup fragment = (FragmentSettingBackup) screen.getFragmentManager().findFragmentById(R.id.activity_setting);
        Preference row = fragment.findPreference(screen.getString(R.string.setting_key_shelf_backup_restore));
        Thread.sleep(300); // a tap comes later than the 200 ms in which the screen ignores a repeat
        fragment.onPreferenceClick(row);
        ShadowLooper.idleMainLooper();
        android.app.Dialog menu = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) menu).getListView().performItemClick(null, item, item);
        ShadowLooper.idleMainLooper();
        if (ShadowDialog.getLatestDialog() != menu) { // the tip shown before a first use (a flag kept in this JVM may skip it)
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        }
    }

    @Test
    public void shelfBacksUpAndComesBack() throws Exception {
        LocalServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        APP.initAPPOnWelcome();
        APP.initOnThread();
        DBAdapter.getInstance().delete("booklist", null, null); // the shelf an earlier test left (the DB outlives a test)
        DBAdapter.getInstance().delete("shelfitem", null, null);
        BookItem book = new BookItem(); // a store book on the shelf
        book.mFile = PATH.getBookPath("Sea Tales.txt");
        book.mName = "Sea Tales";
        book.mBookID = 501;
        book.mType = 1;
        DBAdapter.getInstance().insertBook(book);
        CloudSyncManager.getInstance().ensureLoaded(); // the shelf shows it, as before the user goes to the settings
        Account.getInstance().updateUser("shelfreader", "1");
        UnreadBadgeTest.setSession("test");
        ActivitySettingBackup screen = Robolectric.buildActivity(ActivitySettingBackup.class).setup().get();

        shelfMenu(screen, 0); // back up
        idle(screen.getString(R.string.bookshelf_sync_backup_success));

        DBAdapter.getInstance().delete("booklist", null, null); // the shelf emptied
        DBAdapter.getInstance().delete("shelfitem", null, null);
        CloudSyncManager.getInstance().ensureLoaded();
        shelfMenu(screen, 1); // restore
        idle(screen.getString(R.string.bookshelf_sync_restore_success));
        assertNotNull("the book is back on the shelf", DBAdapter.getInstance().queryBookID(501));
    }
}
