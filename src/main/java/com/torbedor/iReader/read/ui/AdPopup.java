package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torbedor.iReader.read.Book.BaseBook;

/**
 * The popup for an ad tapped on the page: its text shows in the middle of the page.
 */
class AdPopup extends TextPopup {

    /** Told when the popup closed. */
    interface Listener {
        void onDismissed();
    }

    final Activity activity;
    final ViewGroup container;
    final BaseBook book;
    private Listener listener;

    AdPopup(Activity activity, ViewGroup container, BaseBook book) {
        this.activity = activity;
        this.container = container;
        this.book = book;
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    void show(String content) {
        showText(container, content, container.getWidth() / 10, container.getHeight() / 4);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });
    }
}
