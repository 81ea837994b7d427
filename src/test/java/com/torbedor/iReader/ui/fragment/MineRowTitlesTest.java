package com.torbedor.iReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.ui.view.widget.ItemLineView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.bookshelf.sync.TabConfig;
import localserver.LocalServer;

/** The Me tab: each row says what it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineRowTitlesTest {

    private static <T> void collect(View view, Class<T> type, List<T> into) {
        if (type.isInstance(view)) into.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, into);
        }
    }

    @Test
    public void meTabRowsHaveTitles() {
        LocalServer.start();
        APP.initAPPData();
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        ShadowLooper.idleMainLooper();
        List<NightAnimateMainTabFrameLayout> tabBars = new ArrayList<>();
        collect(shelf.getWindow().getDecorView(), NightAnimateMainTabFrameLayout.class, tabBars);
        tabBars.get(0).getItem(TabConfig.TAB_MINE).performClick();
        ShadowLooper.idleMainLooper();
        List<ItemLineView> rows = new ArrayList<>();
        collect(shelf.getWindow().getDecorView(), ItemLineView.class, rows);
        assertEquals(9, rows.size());
        for (ItemLineView row : rows) {
            CharSequence title = ((TextView) row.getChildAt(0)).getText();
            assertTrue("row " + row.getResources().getResourceEntryName(row.getId()) + " has no title", title.length() > 0);
        }
    }
}
