package com.torbedor.iReader.cartoon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.CartoonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import localserver.LocalServer;

/**
 * The comic reader's menu: the MENU key opens it (the system bar hidden, as the reader starts); a real tap on its
 * bottom Chapters item reaches the item, past the top bar, and opens the chapter list.
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonMenuTest {

    @Test
    public void menuKeyOpensTheComicsMenu() throws Exception {
        assertTrue(openMenu().getWindowControl().isShowing(900000000)); // the reading menu's window
    }

    @Test
    public void aTapOnChaptersInTheMenuOpensTheChapterList() throws Exception {
        ActivityCartoon reader = openMenu();
        View item = reader.cartoonReadWindow.findViewById(0); // Chapters, the menu's first item (its id is its index)
        CartoonChapterFeeFailTest.tap(reader, item);
        Intent chapters = Shadows.shadowOf(reader).getNextStartedActivity();
        assertEquals(ActivityCartoonChapters.class.getName(), chapters == null ? null : chapters.getComponent().getClassName());
    }

    private static ActivityCartoon openMenu() throws Exception {
        LocalServer.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        APP.initAPPData();
        APP.setCurrActivity(null);
        File file = new File(PATH.getPaintPath("8", "1")); // chapter 1 of comic 8, downloaded
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("header"));
            zip.write(("{\"bookID\":\"8\",\"bookName\":\"Owls\",\"chapID\":1,\"chapName\":\"One\",\"pageList\":["
                    + "{\"index\":1,\"type\":\"png\",\"url\":\"\",\"width\":600,\"height\":800}]}").getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("1"));
            zip.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0));
        }
        CartoonUtils.openCartoon(8, 1, 1);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityCartoon.class.getName(), intent.getComponent().getClassName());
        ActivityCartoon reader = Robolectric.buildActivity(ActivityCartoon.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        reader.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return reader;
    }
}
