package com.torbedor.iReader.cloud3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.vellelor.xincao.xdxssq.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import localserver.LocalServer;

/** Cloud notes: the note books of the account, and the notes of one, as the mine page opens them. */
@RunWith(RobolectricTestRunner.class)
public class CloudNotesTest {

    static void post(String path, String json) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OutputStream gz = new GZIPOutputStream(bytes);
        gz.write(json.getBytes("UTF-8"));
        gz.close();
        HttpURLConnection c = (HttpURLConnection) new java.net.URL(LocalServer.start() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(bytes.toByteArray());
        c.getInputStream().close();
    }

    static void watch(android.app.Activity activity, int seconds) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < seconds * 4; i++) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 360, 640);
            root.draw(new Canvas(bitmap));
            Thread.sleep(25);
        }
    }

    /** The account outlives a test in this JVM: the next test starts signed out. */
    @After
    public void signOut() {
        Account.getInstance().updateUser("", "");
    }

    @Test
    public void listsNoteBooksAndTheirNotes() throws Exception {
        LocalServer.start();
        APP.initAPPData();
        post("/api/backup", "{\"usr\":\"u2\",\"books\":[{\"bookbase\":{\"bookid\":\"2002\",\"name\":\"Sea Notes.epub\",\"type\":5},"
                + "\"booknotes\":[{\"uniquecheck\":\"2002_s1e1\",\"marktime\":1000,\"positionstart\":\"s1\",\"positionend\":\"e1\",\"summary\":\"The sea was calm\",\"remark\":\"like home\",\"chaptername\":\"One\"},"
                + "{\"uniquecheck\":\"2002_s2e2\",\"marktime\":2000,\"positionstart\":\"s2\",\"positionend\":\"e2\",\"summary\":\"Gulls overhead\",\"remark\":\"\",\"chaptername\":\"Two\"}]}]}");
        Account.getInstance().updateUser("u2", "1");
        ActivityMyCloudNoteList screen = Robolectric.buildActivity(ActivityMyCloudNoteList.class).setup().get();
        watch(screen, 3);
        ListView books = (ListView) screen.findViewById(R.id.cloudNoteBookList);
        assertEquals(1, books.getAdapter().getCount());
        books.getChildAt(0).findViewById(R.id.lineBg).performClick();
        watch(screen, 3);
        ListView notes = (ListView) ((View) screen.findViewById(R.id.menu_booknote_export).getParent().getParent().getParent())
                .findViewById(R.id.cloudNoteBookList);
        assertEquals(2, notes.getAdapter().getCount());
        TextView second = (TextView) notes.getChildAt(1).findViewById(R.id.id_card_note_summary);
        assertEquals("The sea was calm", second.getText().toString());

        // Deleting a note asks first; confirmed, it leaves the list and the cloud.
        notes.getChildAt(0).findViewById(R.id.id_card_topic_del).performClick();
        watch(screen, 1);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        watch(screen, 3);
        assertEquals(1, notes.getAdapter().getCount());
        InputStream in = new GZIPInputStream(new java.net.URL(LocalServer.start() + "/api/cloud/my_notebook?usr=u2").openStream());
        String cloud = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        assertTrue(cloud, cloud.contains("\"notenum\":1,"));
    }
}
