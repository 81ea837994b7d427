package com.torbedor.iReader.ui.extension.view.listener;

import android.view.View;

/** An item view of a row was tapped; data is the object bound to that item. */
public interface ViewActionListener {
    void onViewAction(View view, Object data);
}
