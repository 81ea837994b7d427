package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.ui.window.WindowReadFont;

/**
 * A long press on a page-turn effect opens the auto-scroll settings.
 */
class ReadTypeLongClickListener implements View.OnLongClickListener {
    final BookBrowserFragment fragment;
    final WindowReadFont fontWindow;

    ReadTypeLongClickListener(BookBrowserFragment fragment, WindowReadFont fontWindow) {
        this.fragment = fragment;
        this.fontWindow = fontWindow;
    }

    @Override
    public boolean onLongClick(View v) {
        fragment.mControl.dissmiss(com.vellelor.xincao.xdxssq.R.id.Read_Big_WindowId_Catalog);
        fragment.showAutoScrollWindow();
        return true;
    }
}
