package com.torbedor.iReader.read.ui;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A text popup over the reading page; back closes it.
 */
class TextPopup {
    PopupWindow popup;

    boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    void dismiss() {
        if (isShowing()) {
            popup.dismiss();
        }
    }

    boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            dismiss();
            return true;
        }
        return false;
    }

    boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && isShowing();
    }

    /** Shows the text at the given place of the anchor's window. */
    void showText(View anchor, String text, int x, int y) {
        dismiss();
        TextView view = new TextView(anchor.getContext());
        int pad = (int) (12 * anchor.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setBackgroundColor(0xF0FFFFFF);
        view.setTextColor(0xFF222222);
        view.setText(text == null ? "" : text);
        popup = new PopupWindow(view, anchor.getWidth() > 0 ? anchor.getWidth() * 4 / 5 : -2, -2, true);
        popup.setOutsideTouchable(true);
        popup.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, x, y);
    }
}
