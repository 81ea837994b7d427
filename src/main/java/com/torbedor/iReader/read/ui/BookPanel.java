package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A panel at the bottom of the reading page showing the book's title and its download state.
 */
class BookPanel {
    final Activity activity;
    final String title;
    View panelView;
    private String state = "";

    BookPanel(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    void show() {
        if (panelView == null) {
            TextView view = new TextView(activity);
            view.setBackgroundColor(0xE0FFFFFF);
            view.setTextColor(0xFF222222);
            view.setGravity(Gravity.CENTER);
            panelView = view;
            activity.addContentView(view, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        }
        panelView.setVisibility(View.VISIBLE);
        refresh();
    }

    boolean isShowing() {
        return panelView != null && panelView.getVisibility() == View.VISIBLE;
    }

    void dismiss() {
        if (panelView != null) {
            panelView.setVisibility(View.GONE);
        }
    }

    void release() {
        if (panelView != null && panelView.getParent() instanceof ViewGroup) {
            ((ViewGroup) panelView.getParent()).removeView(panelView);
        }
        panelView = null;
    }

    void refresh() {
        if (panelView instanceof TextView) {
            ((TextView) panelView).setText(state.length() == 0 ? title : title + "  " + state);
        }
    }

    /** A download for the given file goes on. */
    void update(String filePath) {
        state = com.torbedor.iReader.tools.FILE.getNameNoPostfix(filePath) + " …";
        refresh();
    }

    void finishDownload() {
        state = "";
        refresh();
    }
}
