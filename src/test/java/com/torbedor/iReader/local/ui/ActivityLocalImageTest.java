package com.torbedor.iReader.local.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.torbedor.iReader.DB.DBAdapter;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

import app.book.LocalFileItem;
import app.book.local.LocalBookAnalyzer;
import localserver.LocalServer;

/** The cover's "custom" choice: the image picker lists a folder's images and applies the one picked. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLocalImageTest {

    @Test
    public void pickedImageBecomesTheBooksCover() throws Exception {
        LocalServer.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // a device with its storage card mounted and free space on it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        File root = Environment.getExternalStorageDirectory();
        File book = new File(root, "books/Omega.txt");
        File pics = new File(root, "pics");
        book.getParentFile().mkdirs();
        pics.mkdirs();
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write("Omega\n".getBytes("UTF-8"));
        }
        try (FileOutputStream out = new FileOutputStream(new File(pics, "cover.jpg"))) {
            out.write(new byte[2048]);
        }
        DBAdapter.getInstance().open();
        LocalFileItem item = new LocalFileItem(book);
        item.checked = true;
        assertTrue(new LocalBookAnalyzer().analyzeBook(item, false, false));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLocalImage.class)
                .putExtra("BookPath", book.getAbsolutePath()).putExtra("openPath", pics.getAbsolutePath());
        ActivityLocalImage activity = Robolectric.buildActivity(ActivityLocalImage.class, intent).setup().get();
        for (int i = 0; i < 100 && activity.listView.getAdapter().getCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(1, activity.listView.getAdapter().getCount());
        activity.listView.getAdapter().getView(0, null, activity.listView).findViewById(R.id.defualt_compoundButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(new File(pics, "cover.jpg").getAbsolutePath(),
                DBAdapter.getInstance().queryBook(book.getAbsolutePath()).mCoverPath);
    }
}
