package com.torbedor.iReader.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The local files menu (ActivityLocalBase.showMenu): its items reach the IWindowMenu.
 * Pending: layout menu_item inflates ImageView_EX_TH, which is not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WindowMenuTest {

    private static class Recorder implements IWindowMenu {
        MenuItem clicked;

        @Override
        public void onClickItem(MenuItem item, View view) {
            clicked = item;
        }

        @Override
        public void onLongClickItem(MenuItem item, View view) {
        }
    }

    @Test
    public void tappedItemReachesTheMenuListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<MenuItem> items = new ArrayList<MenuItem>();
        items.add(new MenuItem("By name", 0, 2));
        MenuItem hidden = new MenuItem("Hidden", 0, 5);
        hidden.mVISIBLE = View.GONE;
        items.add(hidden);
        items.add(new MenuItem("By date", 0, 1));
        WindowMenu menu = new WindowMenu(activity.getApplicationContext());
        menu.setCol(4);
        menu.setMenus(items);
        Recorder recorder = new Recorder();
        menu.setIWindowMenu(recorder);
        menu.build(900000000);
        activity.setContentView(menu);

        ViewGroup grid = (ViewGroup) ((ViewGroup) menu.getBottomView()).getChildAt(0);
        assertEquals(2, grid.getChildCount()); // the hidden item gets no cell
        grid.getChildAt(1).performClick();
        assertSame(items.get(2), recorder.clicked);
    }
}
