/*
 * Base adapter that tracks which cell in itemViews is selected and moves the highlight and
 * drawable callbacks from one cell to the next.
 */
package com.torbedor.iReader.ui.extension.pop.item;

import android.widget.BaseAdapter;

public abstract class SelectableGalleryAdapter extends BaseAdapter {
    protected SelectableImageView[] itemViews;
    public int startIndex = 0;
    public int endIndex = 0;
    protected int themeAttr = -1;
    protected int selectedIndex = -1;

    public void setSelectedIndex(int index) {
        SelectableDrawable dr;
        // -1 means nothing is selected yet. Otherwise the old cell and its drawable are cleared
        // before the new one is marked.
        if (selectedIndex != -1) {
            itemViews[selectedIndex].setItemSelected(false);

            // Each cell's drawable must be a SelectableDrawable or null, or this cast throws.
            dr = (SelectableDrawable) itemViews[selectedIndex].getDrawable();
            if (dr != null) {
                dr.onDeselected();
            }
        }

        // Wraps by cell count, so index 6 with 4 cells selects cell 2. itemViews must already be
        // built.
        selectedIndex = index % itemViews.length;

        itemViews[selectedIndex].setItemSelected(true);

        dr = (SelectableDrawable) itemViews[selectedIndex].getDrawable();

        if (dr != null) {
            dr.onSelected();
        }
    }
}
