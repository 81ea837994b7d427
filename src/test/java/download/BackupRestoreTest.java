package download;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** Backup and restore of the reading settings: back them up, clear them, restore them. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    private static void waitFor(String toast) throws InterruptedException {
        for (int i = 0; i < 100 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The account outlives a test in this JVM: the next test starts signed out. */
    @After
    public void signOut() {
        Account.getInstance().updateUser("", "");
    }

    @Test
    public void settingsGoUpAndComeBack() throws Exception {
        String url = LocalServer.start() + "/cloud/settings";
        APP.initAPPData();
        Account.getInstance().updateUser("u3", "1");
        Context app = RuntimeEnvironment.getApplication();
        for (String name : new String[] {"ReadSetting", "theme_user", "GeneralSetting"}) {
            app.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt("fontSize", 31).commit();
        }

        BackupManager.getInstance().restore(url); // nothing backed up yet: the restore fails
        waitFor("Restore failed");
        BackupManager.getInstance().backup(url);
        waitFor("Backup complete");

        SharedPreferences read = app.getSharedPreferences("ReadSetting", Context.MODE_PRIVATE);
        read.edit().clear().commit();
        BackupManager.getInstance().restore(url);
        waitFor("Restore complete");
        String xml = new String(java.nio.file.Files.readAllBytes(new File(PATH.getSharePrefsDir() + "ReadSetting.xml").toPath()), "UTF-8");
        assertEquals(true, xml.contains("\"fontSize\" value=\"31\""));
    }
}
