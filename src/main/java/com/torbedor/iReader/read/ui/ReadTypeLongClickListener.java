package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.ui.window.WindowReadFont;

/**
 * A long press on a page-turn effect starts auto scrolling and opens its settings.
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
        // The settings window goes at once and its id is let go before the auto-scroll window takes it.
        fragment.mControl.dismissWithoutAnimation(com.vellelor.xincao.xdxssq.R.id.Read_Big_WindowId_Catalog);
        fragment.layoutCore.onTryStartAutoScroll();
        fragment.getHandler().post(fragment::showAutoScrollWindow);
        return true;
    }
}
