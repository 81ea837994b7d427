/*
 * Base holder for rows of the downloaded list. It takes the child views from a DownloadItemLayout
 * and keeps the ItemActionListener that the adapter sets on each bind. Subclasses fill the views
 * through bind. The shared dimension constants are read once, when the class is first loaded.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.ui.view.BookCoverView;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.plugin.PluginRely;

abstract class DownloadViewHolder<T extends DownloadData> extends RecyclerView.ViewHolder {
    public static final int ITEM_WIDTH = PluginRely.getDimen(R.dimen.menu_setting_item_width_80);
    public static final int ITEM_HEIGHT = PluginRely.getDimen(R.dimen.menu_setting_lineitem_height_60);
    public static final int MANAGE_VIEW_HEIGHT = PluginRely.getDimen(R.dimen.download_manage_view_height);
    public static final int SPACING_LARGE = PluginRely.getDimen(R.dimen.dp_20);
    public static final int SPACING_MEDIUM = PluginRely.getDimen(R.dimen.dp_16);
    public static final int DIVIDER_HEIGHT = PluginRely.getDimen(R.dimen.dp_1);
    /**
     * Caps the divider thickness at 2 pixels; a smaller dp_1 value is used as is.
     */
    public static final int MIN_DIVIDER_HEIGHT = Math.min(2, DIVIDER_HEIGHT);
    protected ThreeStateCheckBox checkBox;
    LinearLayout contentLayout;
    BookCoverView coverView;
    TextView bookNameView;
    TextView titleView;
    TextView sizeView;
    TextView statusView;
    ImageView iconView;
    ImageView actionView;
    View divider;
    Context context;
    /**
     * DownloadListAdapter replaces this on every bind.
     */
    protected DownloadViewHolder.ItemActionListener listener;

    DownloadViewHolder(Context context, DownloadItemLayout layout) {
        super(layout);
        this.context = context;
        titleView = layout.titleView;
        bookNameView = layout.bookNameView;
        statusView = layout.statusView;
        coverView = layout.coverView;
        contentLayout = layout.contentLayout;
        divider = layout.divider;
        checkBox = layout.checkBox;
        iconView = layout.iconView;
        actionView = layout.actionView;
        sizeView = layout.sizeView;
    }

    void setListener(DownloadViewHolder.ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the holder again, along with the item and the adapter's current edit mode.
     */
    abstract void bind(DownloadViewHolder holder, T data, boolean editMode);

    /**
     * The adapter's listeners are raw implementations that take the item as Object and cast it to
     * their own item type.
     */
    interface ItemActionListener<T> {
        void onCheckClicked(T data);

        void onItemClicked(T data);

        void onSelectionChanged();
    }

}
