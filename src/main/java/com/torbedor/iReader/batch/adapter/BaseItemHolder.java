package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row holder of the selection list ({@link DownloadAdapter}): the subclass builds its views into
 * the given row layout, which becomes itemView.
 */
abstract class BaseItemHolder<T> {
    final View itemView;

    BaseItemHolder(LinearLayout parent, Context context) {
        itemView = parent;
    }

    /** Fills the row from data. */
    abstract void bindView(BaseItemHolder holder, T data);

    /** Whether the item may be downloaded now (bought or free). */
    abstract boolean isAvailable(T data);
}
