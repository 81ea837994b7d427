package com.torbedor.iReader.batch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.ui.activity.ActivityContainer;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import localserver.LocalServer;

/** Batch chapters: a comic's chapters come from the server, all are chosen and go to the batch purchase page. */
@RunWith(RobolectricTestRunner.class)
public class SelectionsFragmentTest {

    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper until done holds (up to 20 s, as a loaded machine may need), and asserts it. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.call());
    }

    /** The chapter page opens in the container screen that the page router starts. */
    private static ActivityController<ActivityContainer> open(ActivityBookShelf shelf, String id) throws Exception {
        Thread.sleep(1600); // the page ignores a second tap within 1.5 s
        CartoonUtils.openSelectionsFragment(id, "Comic", 0);
        ShadowLooper.idleMainLooper();
        Intent page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (page != null && !ActivityContainer.class.getName().equals(page.getComponent().getClassName())) {
            page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(ActivityContainer.class.getName(), page.getComponent().getClassName());
        ActivityController<ActivityContainer> container = Robolectric.buildActivity(ActivityContainer.class, page).setup();
        ShadowLooper.idleMainLooper();
        return container;
    }

    @Test
    public void chaptersAreListedChosenAndSentToTheBatchPage() throws Exception {
        LocalServer.start();
        // a comic of its own: the chapters of comic 77 that BatchDownloadTest downloads stay on record
        File list = new File(LocalServer.store(), "cartoon/76/list.json");
        list.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(list)) {
            out.write(("{\"attr\":{\"bookId\":\"76\",\"bookName\":\"Comic\",\"totalcp\":3,\"author\":\"A\",\"cs\":\"Y\","
                    + "\"version\":1},\"freecp\":[1],\"chapters\":[{\"id\":1,\"chapterName\":\"One\",\"size\":10},"
                    + "{\"id\":2,\"chapterName\":\"Two\",\"size\":20},{\"id\":3,\"chapterName\":\"Three\",\"size\":30}]}")
                    .getBytes("UTF-8"));
        }
        ActivityBookShelf activity = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        ShadowLooper.idleMainLooper();
        ActivityContainer container = open(activity, "76").get();
        SelectionsFragment fragment = (SelectionsFragment) container.getCoverFragmentManager().getTopFragment();
        ListView chapters = find(fragment.getView(), ListView.class);
        waitFor(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() == 3);

        ThreeStateCheckBox all = find(fragment.getView(), ThreeStateCheckBox.class);
        all.performClick();
        ViewGroup footer = (ViewGroup) ((ViewGroup) all.getParent().getParent()).getChildAt(2);
        Thread.sleep(1600);
        footer.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        Dialog mobileData = ShadowDialog.getLatestDialog();
        if (mobileData != null && mobileData.isShowing()) {
            mobileData.findViewById(android.R.id.button1).performClick();
            ShadowLooper.idleMainLooper();
        }
        Intent batch = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (batch != null && !ActivityReFee.class.getName().equals(batch.getComponent().getClassName())) {
            batch = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(batch);
        assertTrue(batch.getStringExtra("url"), batch.getStringExtra("url").contains("bid=76&chapters=1,2,3"));

        // the count beside it opens the download list
        footer.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(container.getCoverFragmentManager().getTopFragment() instanceof DownloadFragment);
    }

    @Test
    public void aDownloadedChapterLeavesTheChosenCountAsItIsWhenThePageComesBack() throws Exception {
        LocalServer.start();
        File list = new File(LocalServer.store(), "cartoon/75/list.json");
        list.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(list)) {
            out.write(("{\"attr\":{\"bookId\":\"75\",\"bookName\":\"Comic\",\"totalcp\":3,\"author\":\"A\",\"cs\":\"Y\","
                    + "\"version\":1},\"freecp\":[1,2,3],\"chapters\":[{\"id\":1,\"chapterName\":\"One\",\"size\":10},"
                    + "{\"id\":2,\"chapterName\":\"Two\",\"size\":20},{\"id\":3,\"chapterName\":\"Three\",\"size\":30}]}")
                    .getBytes("UTF-8"));
        }
        File downloaded = new File(PATH.getPaintPath("75", "1")); // chapter one is already here
        downloaded.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(downloaded)) {
            out.write("pages".getBytes("UTF-8"));
        }
        ActivityBookShelf activity = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        ShadowLooper.idleMainLooper();
        ActivityController<ActivityContainer> page = open(activity, "75");
        SelectionsFragment fragment = (SelectionsFragment) page.get().getCoverFragmentManager().getTopFragment();
        ListView chapters = find(fragment.getView(), ListView.class);
        waitFor(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() == 3);
        chapters.getAdapter().getView(1, null, chapters).performClick();
        chapters.getAdapter().getView(2, null, chapters).performClick();
        ShadowLooper.idleMainLooper();
        TextView button = (TextView) ((ViewGroup) ((ViewGroup) fragment.getView()).getChildAt(2)).getChildAt(1);
        assertEquals(fragment.getString(R.string.selections_download, 2), button.getText().toString());

        // the user looks at another screen and comes back
        page.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(fragment.getString(R.string.selections_download, 2), button.getText().toString());
    }

    @Test
    public void aComicTheServerLacksShowsTheEmptyView() throws Exception {
        LocalServer.stop(); // a fresh store: ReaderBatchFeeTest leaves a list of comic 78 in it
        LocalServer.start();
        ActivityBookShelf activity = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        ShadowLooper.idleMainLooper();
        SelectionsFragment fragment = (SelectionsFragment) open(activity, "78").get().getCoverFragmentManager().getTopFragment();
        View empty = find(fragment.getView(), com.torbedor.iReader.batch.ui.view.EmptyView.class);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, find(fragment.getView(), ListView.class).getVisibility());
    }
}
