package app.fee;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.ui.fragment.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import localserver.FeeEndpoints;
import localserver.LocalServer;

/** A store page asks for chapters of book 31: a free one downloads, a paid one is charged by the billing stand-in, which refuses. */
@RunWith(RobolectricTestRunner.class)
public class ChapterPurchaseJobTest {

    private static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    private static String chapterCommand(String base, int chapter, String charging) {
        return "{\"Action\":\"download\",\"Data\":{\"DownloadInfo\":{\"Type\":2,\"FileName\":\"Serial.ebk3\",\"FileId\":31,"
                + "\"ChapterId\":" + chapter + ",\"DownloadUrl\":\"" + base + "/store/books/31/" + chapter + ".chap\"},"
                + "\"Charging\":" + charging + "}}";
    }

    @Test
    public void aFreeChapterDownloadsAndAPaidOneIsRefusedByBilling() throws Exception {
        String base = LocalServer.start();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        APP.initAPPOnWelcome();
        APP.initOnThread();
        // The device: 1 GB free on its storage.
        ShadowStatFs.registerStats(com.torbedor.iReader.tools.StorageUtil.getStorageRoot(), 262144, 262144, 262144);
        // Until HttpTask creates a missing download folder itself (reported), the download folder exists.
        new java.io.File(com.torbedor.iReader.fileDownload.FileDownloadConfig.DOWNLOAD_ROOT_PATH).mkdirs();
        File books = new File(LocalServer.store(), "books/31");
        books.mkdirs();
        byte[] free = "Chapter one".getBytes("UTF-8");
        Files.write(new File(books, "1.chap").toPath(), free);
        int paid = FeeEndpoints.FREE_CHAPTERS + 2;
        Files.write(new File(books, paid + ".chap").toPath(), "Chapter five".getBytes("UTF-8"));
        Files.write(new File(LocalServer.store(), "shop.html").toPath(), "<html>shop</html>".getBytes("UTF-8"));

        ActivityOnline shop = Robolectric.buildActivity(ActivityOnline.class,
                new Intent().putExtra("url", base + "/store/shop.html")).setup().get();
        idle(1);
        WebView page = ((WebFragment) shop.getCoverFragmentManager().getTopFragment()).getWebView();
        JavascriptAction js = new JavascriptAction(page);

        js.do_command(chapterCommand(base, 1, "{\"Price\":\"0\",\"FeeType\":\"-1\"}"));
        File first = new File(PATH.getChapPathName(31, 0));
        for (int i = 0; i < 20 && !first.exists(); i++) idle(1);
        assertArrayEquals(free, Files.readAllBytes(first.toPath()));

        js.do_command(chapterCommand(base, paid, "{\"Price\":\"10\",\"FeeType\":\"1\",\"OrderUrl\":\""
                + base + "/api/chap/fee?bid=31&cp=" + paid + "\"}"));
        String shown = null;
        for (int i = 0; i < 20 && !"javascript:smsSendConfirm(false)".equals(shown); i++) {
            idle(1);
            shown = Shadows.shadowOf(page).getLastLoadedUrl();
        }
        assertEquals("the page is told the charge failed", "javascript:smsSendConfirm(false)", shown);
        assertTrue(!new File(PATH.getChapPathName(31, paid - 1)).exists());
    }
}
