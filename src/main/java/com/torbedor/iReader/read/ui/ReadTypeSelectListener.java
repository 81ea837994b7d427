package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.ui.window.WindowReadType;

/**
 * A page-turn effect picked: it is kept, given to the engine and marked in the window.
 */
class ReadTypeSelectListener implements WindowReadType.OnReadTypeClickListener {
    final BookBrowserFragment fragment;
    final WindowReadType window;

    ReadTypeSelectListener(BookBrowserFragment fragment, WindowReadType window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void onReadTypeClick(View view, int effectMode) {
        fragment.configChanger.turnBookEffectTo(effectMode);
        window.setPageItemSelector(effectMode);
    }
}
