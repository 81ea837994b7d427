package com.torbedor.iReader.cartoon.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.cartoon.view.CartoonPageView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.download2.WebJsBridge;
import app.fee.AssetSaveManager;
import app.fee.FeeDownloadTask;
import localserver.LocalServer;

/**
 * A paid chapter tapped in the chapter list, opened over the reader that shows the chapter's pay panel: the tap
 * goes to that reader (CLEAR_TOP | SINGLE_TOP), which asks the chapter's fee anew and shows its pay panel again.
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonPaidChapterFromListTest {

    /** The first shown view of the type, inside a page view whose pay panel shows when paid is set. */
    private static View find(View view, Class<?> type, boolean paid) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view) && (!(view instanceof TextView) || "This chapter is paid".equals(((TextView) view).getText().toString()))) {
            return view;
        }
        if (paid && view instanceof CartoonPageView && !((CartoonPageView) view).isSaleShown()) {
            return null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, paid);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View payPanel(ActivityController<ActivityCartoon> reader) throws InterruptedException {
        View root = reader.get().getWindow().getDecorView();
        for (int i = 0; i < 100 && find(root, TextView.class, true) == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50); // the head and its fee are asked on their own threads
        }
        return find(root, TextView.class, true);
    }

    @Test
    public void aPaidChapterTappedInTheChapterListShowsThePayPanel() throws Exception {
        LocalServer.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        APP.initAPPData();
        APP.setCurrActivity(null);
        File list = new File(LocalServer.store(), "cartoon/13/list.json");
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), ("{\"attr\":{\"bookId\":\"13\",\"bookName\":\"Dogs\",\"totalcp\":4,\"author\":\"A\",\"cs\":\"N\","
                + "\"version\":1},\"freecp\":[1,2,3],\"chapters\":[{\"id\":1,\"chapterName\":\"One\",\"size\":10},"
                + "{\"id\":2,\"chapterName\":\"Two\",\"size\":20},{\"id\":3,\"chapterName\":\"Three\",\"size\":30},"
                + "{\"id\":4,\"chapterName\":\"Four\",\"size\":40}]}").getBytes("UTF-8"));
        File head = new File(LocalServer.store(), "books/13/4.chap"); // the paid chapter, empty
        head.getParentFile().mkdirs();
        Files.write(head.toPath(), new byte[0]);
        CartoonUtils.openOrCreateBook("13", 1, 1, "Dogs", 0, false, null); // on the shelf
        CartoonUtils.openCartoon(13, 4, 1);
        ActivityController<ActivityCartoon> reader = Robolectric.buildActivity(ActivityCartoon.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        assertNotNull("the pay panel shows", payPanel(reader));

        WebJsBridge.defaultCallbackHandler.openBookFromJson(new JSONObject().put("BookId", "13").put("BookName", "Dogs"));
        Intent intent = Shadows.shadowOf(reader.get()).getNextStartedActivity();
        reader.pause();
        ActivityController<ActivityCartoonChapters> chapters = Robolectric.buildActivity(ActivityCartoonChapters.class, intent).setup();
        reader.stop();
        for (int i = 0; i < 100 && chapters.get().chapterAdapter.getCount() < 4; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50); // the list loads on its own thread
        }
        FeeDownloadTask asked = AssetSaveManager.getInstance().getCurrentSession();
        ((ListView) find(chapters.get().getWindow().getDecorView(), ListView.class, false)).performItemClick(null, 3, 3);
        chapters.pause();
        reader.newIntent(Shadows.shadowOf(chapters.get()).getNextStartedActivity()).restart().resume();
        chapters.stop().destroy();

        assertNotNull("the pay panel shows again", payPanel(reader));
        FeeDownloadTask fee = AssetSaveManager.getInstance().getCurrentSession();
        assertNotSame("the fee is asked again", asked, fee);
        assertTrue(fee.getRequestUrl(), fee.getRequestUrl().contains("/api/chap/fee?bid=13&cp=4&"));
    }
}
