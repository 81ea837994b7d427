/*
 * Builds a two-entry popup menu with import and phone-name entries, highlights the current choice,
 * and forwards taps to a NameMenuListener through NameMenuClickListener. Callers set the labels
 * and the listener, then call createView, which inflates a fresh view on each call.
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

public class NameMenu {
    private Context context;
    private int sortType;
    private ViewGroup menuView;

    private TextView importView;
    private TextView phoneView;

    /**
     * Must be set before either entry is tapped, because the click listener calls it without a
     * null check.
     */
    NameMenu.NameMenuListener listener;

    public void setListener(NameMenu.NameMenuListener listener) {
        this.listener = listener;
    }

    public NameMenu(Context context, int type) {
        this.context = context;
        this.sortType = type;
    }

    /**
     * One shared click listener serves both entries and dispatches on the tapped view's id.
     */
    View.OnClickListener clickListener = new NameMenuClickListener(this);

    public ViewGroup createView() {
        // The layout follows the night setting at the moment createView runs, so switching modes
        // needs a new call.
        menuView = (LinearLayout) LayoutInflater.from(context).inflate(ConfigMgr.getInstance().getGeneralConfig().mEnableNight ?
                R.layout.localbook_name_menu_night : R.layout.localbook_name_menu, null);
        importView = (TextView) menuView.findViewById(R.id.localbook_menu_name_import);
        phoneView = (TextView) menuView.findViewById(R.id.localbook_menu_name_phone);

        importView.setOnClickListener(clickListener);
        phoneView.setOnClickListener(clickListener);

        // Labels apply only when at least two are given, index 0 for import and 1 for phone name;
        // otherwise the layout's own text stays.
        if (labels != null && labels.length >= 2) {
            importView.setText(labels[0]);
            phoneView.setText(labels[1]);
        }

        //设置颜色
        TextView selected;
        // Sort type 1 highlights the phone-name entry, and any other value highlights import.
        switch (this.sortType) {
            case 1:
                selected = phoneView;
                break;
            default:
                selected = importView;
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

    public interface NameMenuListener {
        void onImport();

        void onPhoneName();
    }
}
