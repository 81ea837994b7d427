package com.torbedor.iReader.read.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.vellelor.xincao.xdxssq.R;

import reader.notes.BookMarkListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static com.torbedor.iReader.read.ui.BookBrowserTxtTest.find;
import static com.torbedor.iReader.read.ui.BookBrowserTxtTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job "bookmarks": a mark kept at the page read (the menu bar's "more", its bookmark item), listed
 * in the chapter list's bookmarks tab, a tap jumps back to it, its menu deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class BookMarksTest {

    private static ListView openMarks(BookBrowserFragment reader, View root) {
        reader.toggleMenu();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        find(root, 5, 0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((ViewPager) find(root, null, R.id.chapViewPager)).setCurrentItem(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return markList(root);
    }

    static ListView markList(View v) {
        if (v instanceof ListView && ((ListView) v).getAdapter() instanceof BookMarkListAdapter) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = markList(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    @Test
    public void markListedJumpedToAndDeleted() throws Exception {
        APP.initAPPData();
        File txt = new File(RuntimeEnvironment.getApplication().getFilesDir(), "marks.txt");
        FileOutputStream out = new FileOutputStream(txt);
        for (int i = 1; i <= 300; i++) out.write(("Line " + i + " of plain text.\n").getBytes("UTF-8"));
        out.close();
        ActivityController<?>[] c = new ActivityController<?>[1];
        BookBrowserFragment reader = open(txt, c);
        View root = c[0].get().getWindow().getDecorView();
        for (int i = 0; i < 3; i++) reader.layoutCore.onNextPage(0, 0);
        String marked = reader.layoutCore.getPosition();
        // The menu's bar: "more", then its bookmark item.
        reader.toggleMenu();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        find(root, null, R.id.read_more).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        find(root, IMenu.MENU_ID_READ_BOOKMARK, 0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(marked, DBAdapter.getInstance().queryBookMarksA(reader.book.getBookItem().mID).get(0).mPositon);
        BookBrowserTxtTest.tap(root, root.getWidth() / 2f, root.getHeight() / 2f); // a tap on the page closes the menu
        assertFalse(reader.mControl.isShowing(900000000));
        for (int i = 0; i < 3; i++) reader.layoutCore.onPrevPage(0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        ListView marks = openMarks(reader, root);
        assertEquals(1, marks.getAdapter().getCount());
        marks.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(marked, reader.layoutCore.getPosition());
        // The list slides away over the next frames the screen draws.
        Canvas screen = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            root.draw(screen);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }

        marks = openMarks(reader, root);
        marks.getOnItemLongClickListener().onItemLongClick(marks, null, 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = firstList(menu.getWindow().getDecorView());
        items.performItemClick(null, 0, items.getAdapter().getItemId(0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, DBAdapter.getInstance().queryBookMarksA(reader.book.getBookItem().mID).size());
    }

    private static ListView firstList(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = firstList(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }
}
