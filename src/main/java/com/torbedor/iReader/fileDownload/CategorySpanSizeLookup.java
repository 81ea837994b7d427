/*
 * Gives a row the full grid width when the adapter reports TYPE_CATEGORY for it, and one column
 * otherwise; ThemeAdapter installs it when attached to a GridLayoutManager.
 */
package com.torbedor.iReader.fileDownload;

import android.support.v7.widget.GridLayoutManager;

class CategorySpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final ThemeAdapter adapter;
    final GridLayoutManager manager;

    CategorySpanSizeLookup(ThemeAdapter adapter, GridLayoutManager manager) {
        this.adapter = adapter;
        this.manager = manager;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.getItemViewType(position) == ThemeAdapter.TYPE_CATEGORY ? manager.getSpanCount() : 1;
    }
}
