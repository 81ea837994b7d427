package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.view.View;

import com.torbedor.iReader.fileDownload.UI.ActivityAllFont;

/**
 * The "fonts missing" tip: a tap closes it and opens the font list.
 */
class FontDownloadClickListener implements View.OnClickListener {
    final BookBrowserFragment fragment;

    FontDownloadClickListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mControl.dissmiss(900000004);
        fragment.startActivity(new Intent(fragment.getActivity(), ActivityAllFont.class));
    }
}
