package com.torbedor.iReader.ui.view.booklibrary;

import android.view.View;
import android.widget.AdapterView;

/** A long press on a channel turns on edit mode and picks the channel up to drag. */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DraggableGridView grid;

    ItemLongClickListener(DraggableGridView grid) {
        this.grid = grid;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (grid.locked) {
            return false;
        }
        grid.setEditMode(true);
        return grid.startDrag(position);
    }
}
