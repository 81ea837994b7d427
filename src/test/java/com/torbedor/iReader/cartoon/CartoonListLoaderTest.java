package com.torbedor.iReader.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

/**
 * The chapter list screen's loader fetches a comic's chapters from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonListLoaderTest {
    private final List<Integer> events = new ArrayList<Integer>();
    private CartoonBook result;

    @BeforeClass
    public static void startServer() {
        LocalServer.start(); // before the app reads URL's base
    }

    @Before
    public void setUp() throws Exception {
        File file = new File(LocalServer.store(), "cartoon/7/list.json");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("{\"attr\":{\"bookId\":\"7\",\"bookName\":\"Cats\",\"totalcp\":3,\"author\":\"A\",\"cs\":\"Y\","
                    + "\"version\":1},\"freecp\":[1],\"chapters\":[{\"id\":1,\"chapterName\":\"One\",\"size\":10},"
                    + "{\"id\":2,\"chapterName\":\"Two\",\"size\":20},{\"id\":3,\"chapterName\":\"Three\",\"size\":30}]}")
                    .getBytes("UTF-8"));
        }
    }

    private void load(String bookId) throws Exception {
        FILE.deleteFileSafe(new File(PATH.getPaintListPath(bookId)));
        CartoonListLoader loader = new CartoonListLoader(new CartoonListLoader.ListTask(true, false, bookId));
        loader.setListener(new CartoonListCallback() {
            @Override
            public void onCartoonResult(int event, CartoonBook book, String msg) {
                synchronized (events) {
                    events.add(event);
                    result = book;
                }
            }
        });
        loader.start();
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            synchronized (events) {
                if (events.contains(2) || events.contains(4)) {
                    return;
                }
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void chaptersComeFromTheServer() throws Exception {
        load("7");
        assertTrue(events.toString(), events.contains(4));
        assertEquals(3, result.getChapterCount());
        assertTrue(result.getChapters().get(0).free);
        assertFalse(result.getChapters().get(1).free);
        assertTrue(new File(PATH.getPaintListPath("7")).exists());
    }

    @Test
    public void aComicTheServerLacksFails() throws Exception {
        load("8");
        assertTrue(events.toString(), events.contains(2));
        assertFalse(events.contains(4));
    }
}
