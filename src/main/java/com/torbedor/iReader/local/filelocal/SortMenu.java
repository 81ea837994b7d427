/*
 * Builds a three-entry sort popup for time, name and size, highlights the current sort type, and
 * forwards taps to a SortListener through SortMenuClickListener. Labels and the listener are set
 * before use, and createView inflates a new view on each call.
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

public class SortMenu {
    private Context context;
    private int sortType;
    private ViewGroup menuView;

    private TextView timeView;
    private TextView nameView;
    private TextView sizeView;

    /**
     * Must be set before any entry is tapped, because SortMenuClickListener calls it without a
     * null check.
     */
    SortMenu.SortListener listener;

    public void setListener(SortMenu.SortListener listener) {
        this.listener = listener;
    }

    public SortMenu(Context context, int type) {
        this.context = context;
        this.sortType = type;
    }

    /**
     * This initializer runs during construction, so the shared listener already holds this menu
     * when createView attaches it to all three entries.
     */
    View.OnClickListener clickListener = new SortMenuClickListener(this);

    public ViewGroup createView() {
        // The night or day layout is picked from the night setting at the time of the call.
        menuView = (LinearLayout) LayoutInflater.from(context).inflate(ConfigMgr.getInstance().getGeneralConfig().mEnableNight ?
                R.layout.localbook_sort_menu_night : R.layout.localbook_sort_menu, null);
        timeView = (TextView) menuView.findViewById(R.id.localbook_menu_time);
        nameView = (TextView) menuView.findViewById(R.id.localbook_menu_name);
        sizeView = (TextView) menuView.findViewById(R.id.localbook_menu_size);

        timeView.setOnClickListener(clickListener);
        nameView.setOnClickListener(clickListener);
        sizeView.setOnClickListener(clickListener);

        // Labels apply only when at least three are given, in time, name, size order; fewer leave
        // the layout's own text.
        if (labels != null && labels.length >= 3) {
          timeView.setText(labels[0]);
          nameView.setText(labels[1]);
          sizeView.setText(labels[2]);
        }

        //设置颜色
        TextView selected;
        // Type 1 highlights name, 2 highlights size, and any other value, including 0, highlights
        // time.
        switch (this.sortType) {
            case 1:
                selected = nameView;
                break;
            case 2:
                selected = sizeView;
                break;
            default:
                selected = timeView;
                break;
        }
        boolean isNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        selected.setTextColor(ThemeManager.getInstance().getColor(
                isNight ? R.color.theme_red_font_night_color
                        : R.color.theme_red_font_color));
        return menuView;
    }

    private String[] labels;

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public interface SortListener {
        void onSortByTime();

        void onSortByName();

        void onSortBySize();
    }
}
