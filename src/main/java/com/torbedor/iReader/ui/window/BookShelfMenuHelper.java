/*
 * Builds the bookshelf menu from a day or night layout and routes clicks on its three buttons to
 * one callback through a shared listener. getRootView inflates a new view on each call, and the
 * callback may be set before or after that.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.bookshelf.ui.ShelfListeners;
import com.torbedor.iReader.read.Config.ConfigMgr;

public class BookShelfMenuHelper {
    /**
     * Clicks are dropped while no callback is set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (clickCallback != null) {
                clickCallback.onMenuClick(v);
            }
        }
    };
    private Context context;
    ShelfListeners.MenuClickListener clickCallback;
    private TextView wifiButton;
    private TextView localButton;
    private TextView cloudButton;
    private LinearLayout menuView;

    public BookShelfMenuHelper(Context context) {
        this.context = context;
    }

    public ViewGroup getRootView() {
        // The layout follows the night-mode setting at the moment of the call, so a mode change
        // needs a fresh inflate.
        menuView = (LinearLayout) LayoutInflater.from(context).inflate(ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? R.layout.bookshelf_menu_night : R.layout.bookshelf_menu, null);

        wifiButton = (TextView) menuView.findViewById(R.id.bookshelf_menu_wifi);
        // Tags 8, 9 and 10 travel with the clicked view to onMenuClick, so the receiver can tell
        // the buttons apart.
        wifiButton.setTag(8);
        wifiButton.setOnClickListener(clickListener);

        localButton = (TextView) menuView.findViewById(R.id.bookshelf_menu_local);
        localButton.setTag(9);
        localButton.setOnClickListener(clickListener);

        cloudButton = (TextView) menuView.findViewById(R.id.bookshelf_menu_cloud);
        cloudButton.setTag(10);
        cloudButton.setOnClickListener(clickListener);

        return menuView;
    }

    public void setIBottomClickListener(ShelfListeners.MenuClickListener callback) {
        clickCallback = callback;
    }

}
