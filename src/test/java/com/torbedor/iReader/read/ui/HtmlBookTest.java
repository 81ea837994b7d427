package com.torbedor.iReader.read.ui;

import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job "HTML books": an .htm file goes, as the local files list sends it (FilePath), to the HTML
 * reader; only CHM books have a parser there, so the reader says it cannot open the file and
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlBookTest {

    @Test
    public void htmlFileIsRefusedByTheHtmlReader() throws Exception {
        APP.initAPPData();
        File htm = new File(RuntimeEnvironment.getApplication().getFilesDir(), "page.htm");
        Files.write(htm.toPath(), "<html><body><p>Hello</p></body></html>".getBytes("UTF-8"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_HTML.class).putExtra("FilePath", htm.getPath());
        Activity_BookBrowser_HTML reader = Robolectric.buildActivity(Activity_BookBrowser_HTML.class, intent).create().get();
        ShadowLooper.idleMainLooper();
        assertTrue(reader.isFinishing());
        assertEquals(APP.getString(R.string.tip_openbook_fail), ShadowToast.getTextOfLatestToast());
    }
}
