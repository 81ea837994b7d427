package com.torbedor.iReader.read.ui;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static com.torbedor.iReader.read.ui.BookBrowserTxtTest.find;
import static com.torbedor.iReader.read.ui.BookBrowserTxtTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job "highlights, notes and ideas": a long press selects a sentence, the selection menu's idea
 * action highlights it and the note written in the idea dialog is kept with it; the notes tab of
 * the chapter list shows it and its menu deletes it.
 */
// A page draws through real graphics (a selection clears its picture with an empty recording).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ReaderNotesTest {

    private static void touch(android.app.Activity a, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    static <T extends View> T byType(View v, Class<T> type, String text) {
        if (type.isInstance(v) && v.isShown() && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = byType(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    private BookBrowserFragment reader;
    private android.app.Activity activity;
    private View root;
    private String selected;

    /** Opens a book, selects a sentence with a long press and writes a note on it. */
    private void writeNote() throws Exception {
        APP.initAPPData();
        File txt = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        FileOutputStream out = new FileOutputStream(txt);
        for (int i = 1; i <= 200; i++) out.write(("Sentence " + i + " is a plain line.\n").getBytes("UTF-8"));
        out.close();
        ActivityController<?>[] c = new ActivityController<?>[1];
        reader = open(txt, c);
        activity = c[0].get();
        root = activity.getWindow().getDecorView();
        int[] at = new int[2];
        reader.bookView.getLocationInWindow(at);
        float x = at[0] + reader.bookView.getWidth() / 4f, y = at[1] + reader.bookView.getHeight() / 3f;

        // A long press selects, the finger lifts: the selection menu shows.
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(activity, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        selected = reader.layoutCore.getHighlightContent(-1, 0);
        assertTrue(selected, selected.matches("Sentence \\d+ is a plain line\\."));
        byType(root, TextView.class, activity.getString(R.string.window_highlight_idea)).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The idea dialog takes the note and sends it.
        View editor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) editor.findViewById(R.id.share_edit_note)).setText("my note");
        View send = find(editor, null, R.id.zyeditor_tv_submit_withedit);
        (send != null ? send : find(editor, null, R.id.zyeditor_tv_submit_fullscreen)).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The chapter list's notes tab.
        reader.toggleMenu();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        find(root, 5, 0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((ViewPager) find(root, null, R.id.chapViewPager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Job "highlight": after a highlight the selection ends, and the next long press selects again. */
    @Test
    public void nextLongPressSelectsAfterAHighlight() throws Exception {
        APP.initAPPData();
        File txt = new File(RuntimeEnvironment.getApplication().getFilesDir(), "marked.txt");
        FileOutputStream out = new FileOutputStream(txt);
        for (int i = 1; i <= 200; i++) out.write(("Sentence " + i + " is a plain line.\n").getBytes("UTF-8"));
        out.close();
        ActivityController<?>[] c = new ActivityController<?>[1];
        reader = open(txt, c);
        activity = c[0].get();
        int[] at = new int[2];
        reader.bookView.getLocationInWindow(at);
        float x = at[0] + reader.bookView.getWidth() / 4f;
        for (int press = 1; press <= 2; press++) {
            float y = at[1] + reader.bookView.getHeight() * press / 5f;
            touch(activity, MotionEvent.ACTION_DOWN, x, y);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            touch(activity, MotionEvent.ACTION_UP, x, y);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            String selection = reader.layoutCore.getHighlightContent(-1, 0);
            assertTrue("press " + press + ": " + selection, selection != null && selection.matches("Sentence \\d+ is a plain line\\."));
            // The selection menu's first colour highlights the sentence.
            View dot = byTag(activity.getWindow().getDecorView());
            dot.performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals(2, DBAdapter.getInstance().queryHighLightsList(reader.book.getBookItem().mID).size());
    }

    private static View byTag(View v) {
        if (v.getTag() instanceof Integer && v.isShown() && !(v instanceof ViewGroup)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byTag(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static ListView menuList() {
        return byType(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null);
    }

    @Test
    public void noteWrittenOnSelectionIsListedAndDeleted() throws Exception {
        writeNote();
        long bookId = reader.book.getBookItem().mID;
        ArrayList<BookHighLight> kept = DBAdapter.getInstance().queryHighLightsList(bookId);
        assertEquals(1, kept.size());
        assertEquals(selected, kept.get(0).summary);
        assertTrue(kept.get(0).remark, kept.get(0).remark.contains("my note"));

        // The notes tab lists it; its menu deletes it.
        RecyclerView notes = (RecyclerView) find(root, null, R.id.content_recycler_view);
        View row = byType(notes, TextView.class, selected);
        while (!row.isLongClickable()) row = (View) row.getParent();
        row.performLongClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView items = menuList();
        items.performItemClick(null, 1, items.getAdapter().getItemId(1));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, DBAdapter.getInstance().queryHighLightsList(bookId).size());
    }

    /** Job "note export": the notes tab's export bar writes the notes to a text file. */
    @Test
    public void notesExportedToPhone() throws Exception {
        writeNote();
        find(root, null, R.id.exportNotes).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView items = menuList();
        items.performItemClick(null, 0, items.getAdapter().getItemId(0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        File file = new File(PATH.getNoteBook(), "notes-" + activity.getString(R.string.read_bz) + ".txt");
        String text = new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
        // The note's line goes through the editor's HTML reader, whose entity strings the code hides.
        assertTrue(text, text.contains(selected));
    }
}
