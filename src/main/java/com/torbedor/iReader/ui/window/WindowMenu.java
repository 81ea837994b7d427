package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.view.widget.CustomGridLayout;

import java.util.ArrayList;

/**
 * A menu window (id 900000000 in WindowControl): the items given by setMenus laid out in a grid
 * of setCol columns in the bottom panel, reported to an IWindowMenu. Subclasses add a title bar.
 */
public class WindowMenu extends WindowBase {
    private ArrayList<MenuItem> menus;
    private int columnCount = 4;
    private IWindowMenu windowMenu;

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (windowMenu != null) {
                windowMenu.onClickItem((MenuItem) v.getTag(), v);
            }
        }
    };

    private final View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (windowMenu == null) {
                return false;
            }
            windowMenu.onLongClickItem((MenuItem) v.getTag(), v);
            return true;
        }
    };

    public WindowMenu(Context context) {
        super(context);
    }

    public WindowMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Items of the grid; set before the window is shown. */
    public void setMenus(ArrayList<MenuItem> menus) {
        this.menus = menus;
    }

    public void setCol(int col) {
        if (col > 0) {
            columnCount = col;
        }
    }

    public void setIWindowMenu(IWindowMenu menu) {
        windowMenu = menu;
    }

    @Override
    public void build(int windowId) {
        super.build(windowId);
        if (menus == null || menus.isEmpty()) {
            return;
        }
        enableAnimation();
        CustomGridLayout grid = new CustomGridLayout(getContext());
        grid.setColumnNum(columnCount);
        grid.setBackgroundResource(R.drawable.bg_bar_buttom);
        for (MenuItem item : menus) {
            if (item == null || item.mVISIBLE != VISIBLE) {
                continue;
            }
            grid.addView(createItemView(item));
        }
        addButtom(grid);
    }

    protected View createItemView(MenuItem item) {
        LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.menu_item, null);
        TextView name = (TextView) layout.findViewById(R.id.menu_item_text);
        ImageView image = (ImageView) layout.findViewById(R.id.menu_item_image);
        name.setText(item.mName);
        if (item.mImageId != 0) {
            image.setImageResource(item.mImageId);
        }
        layout.setTag(item);
        layout.setOnClickListener(itemClickListener);
        layout.setOnLongClickListener(itemLongClickListener);
        return layout;
    }
}
