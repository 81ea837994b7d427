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

    @org.junit.Before
    public void setUp() {
        LocalServer.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // a device with its storage card mounted and free space on it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    @Test
    public void pickedImageBecomesTheBooksCover() throws Exception {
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

    @Test
    public void scanMoreFindsTheImagesOfTheChosenTypeAcrossTheStorage() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File pics = new File(root, "pics");
        new File(root, "other/deep").mkdirs();
        pics.mkdirs();
        for (String name : new String[]{"pics/a.png", "pics/b.jpg", "other/deep/c.png", "other/d.txt"}) {
            try (FileOutputStream out = new FileOutputStream(new File(root, name))) {
                out.write(new byte[2048]);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLocalImage.class)
                .putExtra("openPath", pics.getAbsolutePath());
        ActivityLocalImage activity = Robolectric.buildActivity(ActivityLocalImage.class, intent).setup().get();
        waitForCount(activity, 2); // the folder: a.png and b.jpg

        // the title bar's "scan more" lists the image types; PNG scans the whole storage for .png
        Thread.sleep(600);
        activity.onToolMenuItemClick(activity.mToolbar.getMenu().findItem(R.id.menu_local_image_scan_more_id));
        ShadowLooper.idleMainLooper();
        android.widget.ListView types = (android.widget.ListView) org.robolectric.shadows.ShadowDialog
                .getLatestDialog().findViewById(R.id.file_checked_list);
        int png = -1;
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            android.view.View row = types.getAdapter().getView(i, null, types);
            if ("PNG".equals(((android.widget.TextView) row.findViewById(R.id.item_name)).getText().toString())) png = i;
        }
        types.performItemClick(null, png, png);
        String deep = new File(root, "other/deep/c.png").getAbsolutePath();
        for (int i = 0; i < 100 && !paths(activity).contains(deep); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        java.util.List<String> found = paths(activity);
        assertEquals(found.toString(), 2, found.size());
        assertTrue(found.toString(), found.contains(new File(pics, "a.png").getAbsolutePath())
                && found.contains(deep));
    }

    private static java.util.List<String> paths(ActivityLocalImage activity) {
        java.util.List<String> found = new java.util.ArrayList<>();
        if (activity.adapter.getItems() != null) {
            for (LocalFileItem item : activity.adapter.getItems()) found.add(item.getSafePath());
        }
        return found;
    }

    private static void waitForCount(ActivityLocalImage activity, int n) throws Exception {
        for (int i = 0; i < 100 && activity.listView.getAdapter().getCount() != n; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(n, activity.listView.getAdapter().getCount());
    }
}
