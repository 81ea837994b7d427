package com.torbedor.iReader.cloud3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BookItem;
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
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import localserver.LocalServer;

/** Cloud notes: the note books of the account, and the notes of one, as the mine page opens them. */
@RunWith(RobolectricTestRunner.class)
public class CloudNotesTest {

    public static void post(String path, String json) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OutputStream gz = new GZIPOutputStream(bytes);
        gz.write(json.getBytes("UTF-8"));
        gz.close();
        HttpURLConnection c = (HttpURLConnection) new java.net.URL(LocalServer.start() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(bytes.toByteArray());
        c.getInputStream().close();
    }

    /** Shows the screen a quarter second at a time until done holds (up to 20 s, as a loaded machine may need), and asserts it. */
    static void watch(android.app.Activity activity, java.util.concurrent.Callable<Boolean> done) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 360, 640);
            root.draw(new Canvas(bitmap));
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    /** The list of a note book's notes, once its page (with the export menu) shows. */
    static ListView notes(android.app.Activity screen) {
        View export = screen.findViewById(R.id.menu_booknote_export);
        return export == null ? null
                : (ListView) ((View) export.getParent().getParent().getParent()).findViewById(R.id.cloudNoteBookList);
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
        final ActivityMyCloudNoteList screen = Robolectric.buildActivity(ActivityMyCloudNoteList.class).setup().get();
        final ListView books = (ListView) screen.findViewById(R.id.cloudNoteBookList);
        watch(screen, () -> books.getAdapter() != null && books.getAdapter().getCount() > 0 && books.getChildCount() > 0);
        assertEquals(1, books.getAdapter().getCount());
        books.getChildAt(0).findViewById(R.id.lineBg).performClick();
        watch(screen, () -> notes(screen) != null && notes(screen).getAdapter() != null
                && notes(screen).getAdapter().getCount() > 0 && notes(screen).getChildCount() >= notes(screen).getAdapter().getCount());
        final ListView notes = notes(screen);
        assertEquals(2, notes.getAdapter().getCount());
        TextView second = (TextView) notes.getChildAt(1).findViewById(R.id.id_card_note_summary);
        assertEquals("The sea was calm", second.getText().toString());

        // Deleting a note asks first; confirmed, it leaves the list and the cloud.
        notes.getChildAt(0).findViewById(R.id.id_card_topic_del).performClick();
        watch(screen, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.button1) != null);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        watch(screen, () -> notes.getAdapter().getCount() < 2);
        assertEquals(1, notes.getAdapter().getCount());
        InputStream in = new GZIPInputStream(new java.net.URL(LocalServer.start() + "/api/cloud/my_notebook?usr=u2").openStream());
        String cloud = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        assertTrue(cloud, cloud.contains("\"notenum\":1,"));
    }

    @Test
    public void openingANoteBookLeavesAnotherBooksHighlightAtTheSamePlace() throws Exception {
        LocalServer.start();
        APP.initAPPData();
        BookItem book = new BookItem();
        book.mBookID = 4005;
        book.mType = 1;
        book.mName = "Hill Diary";
        book.mFile = new java.io.File(com.torbedor.iReader.app.PATH.getBookDir(), "Hill Diary.txt").getPath();
        long id = DBAdapter.getInstance().insertBook(book);
        BookHighLight mark = new BookHighLight();
        mark.bookId = id;
        mark.positionS = "s1";
        mark.positionE = "e1";
        mark.summary = "Up the hill";
        mark.remark = "mine";
        mark.style = System.currentTimeMillis();
        DBAdapter.getInstance().insertHighLight(mark);
        post("/api/backup", "{\"usr\":\"u3\",\"books\":[{\"bookbase\":{\"bookid\":\"2003\",\"name\":\"Sea Notes.epub\",\"type\":5},"
                + "\"booknotes\":[{\"uniquecheck\":\"2003_s1e1\",\"marktime\":1000,\"positionstart\":\"s1\",\"positionend\":\"e1\",\"summary\":\"The sea was calm\",\"remark\":\"like home\",\"chaptername\":\"One\"}]}]}");
        Account.getInstance().updateUser("u3", "1");
        final ActivityMyCloudNoteList screen = Robolectric.buildActivity(ActivityMyCloudNoteList.class).setup().get();
        final ListView books = (ListView) screen.findViewById(R.id.cloudNoteBookList);
        watch(screen, () -> books.getAdapter() != null && books.getAdapter().getCount() > 0 && books.getChildCount() > 0);
        books.getChildAt(0).findViewById(R.id.lineBg).performClick();
        watch(screen, () -> notes(screen) != null && notes(screen).getAdapter() != null && notes(screen).getAdapter().getCount() > 0);

        // The other book's note at the same start and end is not this book's highlight.
        ArrayList<BookHighLight> kept = DBAdapter.getInstance().queryHighLightsList(id);
        assertEquals(1, kept.size());
        assertEquals("mine", kept.get(0).remark);
    }

    @Test
    public void aNoteSpanWhoseSizeAndColourCantBeReadKeepsTheViewsOwn() throws Exception {
        LocalServer.start();
        APP.initAPPData();
        // A remark written with an emoticon, then words in a span of a relative size and a short colour.
        post("/api/backup", "{\"usr\":\"u4\",\"books\":[{\"bookbase\":{\"bookid\":\"2004\",\"name\":\"Sea Notes.epub\",\"type\":5},"
                + "\"booknotes\":[{\"uniquecheck\":\"2004_s1e1\",\"marktime\":1000,\"positionstart\":\"s1\",\"positionend\":\"e1\",\"summary\":\"The sea was calm\","
                + "\"remark\":\"<zyemot>1</zyemot><span style='font-size:1.5em;color:#abc'>like home</span>\",\"chaptername\":\"One\"}]}]}");
        Account.getInstance().updateUser("u4", "1");
        final ActivityMyCloudNoteList screen = Robolectric.buildActivity(ActivityMyCloudNoteList.class).setup().get();
        final ListView books = (ListView) screen.findViewById(R.id.cloudNoteBookList);
        watch(screen, () -> books.getAdapter() != null && books.getAdapter().getCount() > 0 && books.getChildCount() > 0);
        books.getChildAt(0).findViewById(R.id.lineBg).performClick();
        watch(screen, () -> notes(screen) != null && notes(screen).getAdapter() != null && notes(screen).getChildCount() > 0);
        TextView remark = (TextView) notes(screen).getChildAt(0).findViewById(R.id.id_card_note_content);
        Spanned shown = (Spanned) remark.getText();
        // A size or colour that can't be read leaves the words at the view's own, not at none or clear.
        assertEquals(0, shown.getSpans(0, shown.length(), AbsoluteSizeSpan.class).length);
        assertEquals(0, shown.getSpans(0, shown.length(), ForegroundColorSpan.class).length);
    }
}
