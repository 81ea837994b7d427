package com.torbedor.iReader.read.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

/**
 * "Report a book error": the picked error type is sent and the list closes.
 */
class ErrorTypeClickListener implements OnZYItemClickListener {
    final BookBrowserFragment fragment;

    ErrorTypeClickListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(ZYDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        fragment.reportError(position, item == null ? "" : item.toString());
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
