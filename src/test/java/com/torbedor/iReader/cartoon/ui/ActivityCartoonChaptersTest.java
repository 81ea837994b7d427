package com.torbedor.iReader.cartoon.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.cartoon.DeleteChaptersThread;
import com.torbedor.iReader.ui.activity.ActivityContainer;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import cartoon.cache.PaintTask;
import cartoon.cache.PaintTaskManager;

import localserver.LocalServer;

/**
 * The chapter list: chapters come from the server stand-in, a tap opens the chapter in the reader, the download
 * badge opens the comic's chapter selection, a chapter downloads and a downloaded one is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityCartoonChaptersTest {

    @BeforeClass
    public static void startServer() {
        LocalServer.start(); // before the app reads URL's base
    }

    @Before
    public void setUp() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        APP.initAPPData(); // as the start does before the shelf shows
        APP.setCurrActivity(null); // no screen of an earlier test stays in front
        File file = new File(LocalServer.store(), "cartoon/7/list.json");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("{\"attr\":{\"bookId\":\"7\",\"bookName\":\"Cats\",\"totalcp\":3,\"author\":\"A\",\"cs\":\"N\","
                    + "\"version\":1},\"freecp\":[1],\"chapters\":[{\"id\":1,\"chapterName\":\"One\",\"size\":10},"
                    + "{\"id\":2,\"chapterName\":\"Two\",\"size\":20},{\"id\":3,\"chapterName\":\"Three\",\"size\":30}]}")
                    .getBytes("UTF-8"));
        }
    }

    private ActivityCartoonChapters open(String cartoonId) throws InterruptedException {
        CartoonUtils.openChapters(cartoonId, 2, "Cats");
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityCartoonChapters activity = Robolectric.buildActivity(ActivityCartoonChapters.class, intent).setup().get();
        for (int i = 0; i < 100 && activity.chapterAdapter.getCount() == 0 && !showsLoadError(activity); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50); // the list loads on its own thread
        }
        return activity;
    }

    /** The first shown view of the type whose text, for a TextView, is the given one (null: any). */
    private static View find(View view, Class<?> type, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean showsLoadError(ActivityCartoonChapters activity) {
        return find(activity.getWindow().getDecorView(), TextView.class,
                activity.getString(R.string.cartoon_chapter_load_error)) != null;
    }

    @Test
    public void aTappedChapterOpensInTheReader() throws InterruptedException {
        ActivityCartoonChapters activity = open("7");
        assertEquals(3, activity.chapterAdapter.getCount());
        ListView list = (ListView) find(activity.getWindow().getDecorView(), ListView.class, null);
        list.performItemClick(null, 1, 1);
        Intent reader = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityCartoon.class.getName(), reader.getComponent().getClassName());
        assertEquals("7", reader.getStringExtra("cartoonId"));
        assertEquals(activity.chapterAdapter.getChapter(1).chapterId, reader.getIntExtra("paintId", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aComicTheServerLacksShowsTheLoadError() throws InterruptedException {
        ActivityCartoonChapters activity = open("8");
        assertEquals(0, activity.chapterAdapter.getCount());
        assertTrue(showsLoadError(activity));
    }

    @Test
    public void aChapterDownloadsAndADownloadedOneIsDeleted() throws Exception {
        byte[] chapter = "chapter two of Cats".getBytes("UTF-8");
        File stored = new File(LocalServer.store(), "cartoon/7/2.paint");
        try (FileOutputStream out = new FileOutputStream(stored)) {
            out.write(chapter);
        }
        ArrayList<PaintTask> tasks = new ArrayList<PaintTask>();
        tasks.add(PaintTaskManager.getInstance().createTask("7", 2, LocalServer.start() + "/store/cartoon/7/2.paint"));
        PaintTaskManager.getInstance().addPaintList("7", tasks);
        File downloaded = new File(PATH.getPaintPath("7", "2"));
        for (int i = 0; i < 100 && !(downloaded.isFile() && downloaded.length() == chapter.length); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertArrayEquals(chapter, Files.readAllBytes(downloaded.toPath()));

        DeleteChaptersThread delete = new DeleteChaptersThread("7", new ArrayList<Integer>(Collections.singletonList(2)));
        delete.start();
        delete.join();
        assertFalse(downloaded.exists());
    }

    @Test
    public void theDownloadBadgeOpensTheChapterSelection() throws Exception {
        ActivityCartoonChapters activity = open("7");
        Thread.sleep(1600); // the selection ignores a second tap within 1.5 s
        ((View) activity.findViewById(R.id.point_down_num).getParent()).performClick();
        ShadowLooper.idleMainLooper();
        Intent page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityContainer.class.getName(), page.getComponent().getClassName());
        ActivityContainer container = Robolectric.buildActivity(ActivityContainer.class, page).setup().get();
        ShadowLooper.idleMainLooper();
        SelectionsFragment selection = (SelectionsFragment) container.getCoverFragmentManager().getTopFragment();
        assertEquals("7", selection.getArguments().getString("id"));
    }
}
