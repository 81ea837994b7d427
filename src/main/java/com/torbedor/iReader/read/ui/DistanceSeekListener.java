package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.ui.window.WindowReadCustomDistance;

/**
 * Custom spacing window: line and paragraph spacing in tenths, top/bottom and left/right
 * padding in percent of the page; each change is laid out at once.
 */
class DistanceSeekListener implements ListenerSeek {
    final BookBrowserFragment fragment;
    final WindowReadCustomDistance window;

    DistanceSeekListener(BookBrowserFragment fragment, WindowReadCustomDistance window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void onSeek(View view, int progress, int max) {
        adjust(view, progress, max);
    }

    @Override
    public void adjust(View view, int progress, int max) {
        if (view == window.mLineLine_SeekBar) {
            fragment.configChanger.lineSpaceTo(progress / 10.0f);
        } else if (view == window.mDuanLine_SeekBar) {
            fragment.configChanger.sectSpaceTo(progress / 10.0f);
        } else if (view == window.mUDLine_SeekBar) {
            fragment.configChanger.paddingTBTo(fragment.bookView.getHeight() * progress / 100, true);
        } else if (view == window.mLRLine_SeekBar) {
            fragment.configChanger.paddingLRTo(fragment.bookView.getWidth() * progress / 100, true);
        }
    }
}
