package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torbedor.iReader.read.Book.BaseBook;

/**
 * The popup for an idea or note mark tapped on the page: its text shows under the mark.
 */
class ChapterPopup extends TextPopup {

    /** Told when the popup closed. */
    interface Listener {
        void onDismissed();
    }

    final Activity activity;
    final BaseBook book;
    final ViewGroup container;
    final Rect rect;
    private Listener listener;
    private String text;

    ChapterPopup(Activity activity, BaseBook book, ViewGroup container, Rect rect) {
        this.activity = activity;
        this.book = book;
        this.container = container;
        this.rect = rect;
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    void show(String content) {
        text = content;
        showText(container, content, rect.left, rect.bottom);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });
    }

    void hide() {
        dismiss();
    }

    /** Lays the popup out again, e.g. after the screen turned. */
    void refresh(int offset) {
        if (isShowing()) {
            popup.update(rect.left, rect.bottom + offset, -1, -1);
        }
    }
}
