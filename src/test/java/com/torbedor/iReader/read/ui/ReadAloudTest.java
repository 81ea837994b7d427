package com.torbedor.iReader.read.ui;

import android.app.Dialog;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import config.DataSyncManager;
import config.SlideLine;

import java.io.File;
import java.util.ArrayList;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static com.torbedor.iReader.read.ui.BookBrowserTxtTest.find;
import static com.torbedor.iReader.read.ui.BookBrowserTxtTest.open;
import static org.junit.Assert.assertNotNull;

/**
 * Job "read aloud": the menu bar's listen button; without the read-aloud plug-in the reader offers
 * to install it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {

    @Test
    public void listenOffersThePlugInToInstall() throws Exception {
        APP.initAPPData();
        DataSyncManager.getInstance().setLines(new ArrayList<SlideLine>()); // no plug-in offered, none fetched
        // nor fetched before: an earlier test's download of it (file and task outlive a test) sends the tap to the plug-in page
        String zip = FileDownloadConfig.getDownloadFullPath("plugin_tts");
        new File(zip).delete();
        FileDownloadManager.getInstance().cancel(zip, true);
        File txt = new File(RuntimeEnvironment.getApplication().getFilesDir(), "aloud.txt");
        FileOutputStream out = new FileOutputStream(txt);
        for (int i = 1; i <= 100; i++) out.write(("Line " + i + " of plain text.\n").getBytes("UTF-8"));
        out.close();
        ActivityController<?>[] c = new ActivityController<?>[1];
        BookBrowserFragment reader = open(txt, c);
        reader.toggleMenu();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = c[0].get().getWindow().getDecorView();
        find(root, null, R.id.menu_head_item_tts).performClick();
        String install = c[0].get().getString(R.string.install_tts_plugin);
        View prompt = null;
        for (int i = 0; i < 40 && prompt == null; i++) {
            Thread.sleep(50); // the plug-in is looked for on a thread of its own; its progress dialog shows first
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null) prompt = ReaderNotesTest.byType(latest.getWindow().getDecorView(), android.widget.TextView.class, install);
        }
        assertNotNull(prompt);
    }
}
