package com.torbedor.iReader.ui.extension.view.listener;

import android.view.View;

/** A button of a group was picked: its text, its index and the value behind it. */
public interface CompoundChangeListener {
    void onItemClick(View group, CharSequence name, int index, Object value);
}
