/*
 * Wraps a dialog footer listener and replaces each event's payload with a Boolean: the check box
 * state when the box is visible, otherwise true.
 */
package com.vellelor.iReader.ui.activity;

import android.view.View;
import android.widget.CheckBox;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

final class CheckBoxFooterListener implements IDefaultFooterListener {
    final IDefaultFooterListener listener;
    final CheckBox checkBox;

    CheckBoxFooterListener(IDefaultFooterListener listener, CheckBox checkBox) {
        this.listener = listener;
        this.checkBox = checkBox;
    }

    @Override
    public void onEvent(int what, Object msg) {
        // With no wrapped listener the event is dropped.
        if (listener != null) {
            listener.onEvent(what, checkBox.getVisibility() == View.VISIBLE ? checkBox.isChecked() : true);
        }
    }
}
