package com.torbedor.iReader.ui.view.widget.dialog;

import android.view.View;

/** Click on a view of a ZYDialog's content that was tagged for clicks. */
public interface OnZYClickListener {
    void onClick(ZYDialog dialog, View view);
}
