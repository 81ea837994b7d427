/*
 * Bridges a list dialog's item clicks to a ListenerSlideText by tagging the clicked row view with
 * the list element at the same position and then passing that view to the listener.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.util.ArrayList;

class ContextMenuClickListener implements OnZYItemClickListener {
    final ZYContextMenu menu;
    final ListenerSlideText listener;
    final ArrayList items;

    ContextMenuClickListener(ZYContextMenu menu, ListenerSlideText listener, ArrayList list) {
        this.menu = menu;
        this.listener = listener;
        this.items = list;
    }

    @Override
    public void onItemClick(ZYDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // Row positions match list indexes only when each entry produced its own dialog row. A
            // position past the list's end throws.
            view.setTag(items.get(position));
            listener.onSlideClick(view);
        }
    }
}
