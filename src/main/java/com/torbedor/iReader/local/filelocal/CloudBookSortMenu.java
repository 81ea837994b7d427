/*
 * Builds the pop-up view for a sort menu: it inflates a fixed layout, picks a night or day shadow
 * background from the general config, fills three or four text items from the labels array and
 * colours the item at selectedIndex in the theme's red. Every item's click goes through one shared
 * MenuClickListener, which calls the matching MenuListener method. setItems and setSelectedIndex
 * must be called before createView, because the labels and the selection are read only while the
 * view is built.
 */
package com.torbedor.iReader.local.filelocal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeManager;

public class CloudBookSortMenu {

    private Context context;
    /**
     * Zero-based position of the highlighted item; 0 to 3 pick an item, and any other value falls
     * back to the first one.
     */
    private int selectedIndex;
    private ViewGroup menuView;
    private String[] items;
    private TextView menuItem1;
    private TextView menuItem2;
    private TextView menuItem3;
    private TextView menuItem4;


    /**
     * Takes effect only on the next createView; a view that is already built keeps its old
     * highlight.
     */
    public void setSelectedIndex(int value) {
        this.selectedIndex = value;
    }

    public CloudBookSortMenu(Context co, int select) {
        this.context = co;
        this.selectedIndex = select;
    }


    public void setListener(MenuListener listener) {
        this.listener = listener;
    }


    public ViewGroup createView() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.cloudbook_sort_menu, null);
        menuView = layout;
        boolean isNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        if (isNight) {
            menuView.setBackgroundResource(R.drawable.pop_list_shadow_neight);
        } else {
            menuView.setBackgroundResource(R.drawable.pop_list_shadow);
        }
        menuItem1 = (TextView)menuView.findViewById(R.id.cloud_book_menu_1);
        menuItem2 = (TextView)menuView.findViewById(R.id.cloud_book_menu_2);
        menuItem3 = (TextView)menuView.findViewById(R.id.cloud_book_menu_3);
        menuItem1.setOnClickListener(clickListener);
        menuItem2.setOnClickListener(clickListener);
        menuItem3.setOnClickListener(clickListener);
        // With fewer than three labels, or none set, the three items keep whatever text the layout
        // gives them.
        if(null!=items && items.length>=3) {
            menuItem1.setText(items[0]);
            menuItem2.setText(items[1]);
            menuItem3.setText(items[2]);
        }
        // The fourth item is looked up, made visible and wired only when a fourth label exists.
        if(null!=items && items.length>=4) {
            menuItem4 = (TextView)menuView.findViewById(R.id.cloud_book_menu_4);
            menuItem4.setVisibility(View.VISIBLE);
            menuItem4.setOnClickListener(clickListener);
            menuItem4.setText(items[3]);
        }
        TextView focusMenu = menuItem1;
        switch (selectedIndex) {
            case 0:
                focusMenu = menuItem1;
                break;
            case 1:
                focusMenu = menuItem2;
                break;
            case 2:
                focusMenu = menuItem3;
                break;
            case 3:
                focusMenu = menuItem4;
                break;
            default:
                focusMenu = menuItem1;
                break;
        }
        // The text colour comes from ThemeManager, unlike the background drawable, so the
        // highlight follows the current theme's red.
        boolean enableNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        focusMenu.setTextColor(ThemeManager.getInstance().getColor(
                enableNight ? R.color.theme_red_font_night_color : R.color.theme_red_font_color));
        return menuView;
    }

    /**
     * Handles the click events for the menu items.
     */
    View.OnClickListener clickListener = new MenuClickListener(this);

    /**
     * MenuClickListener reads this at click time, so setListener can also be called after
     * createView.
     */
    MenuListener listener;

    public interface MenuListener {
        void onItem1();

        void onItem2();

        void onItem3();

        void onItem4();
    }


    public void setItems(String[] items) {
        this.items = items;
    }
}
