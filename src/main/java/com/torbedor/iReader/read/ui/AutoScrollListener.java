package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.window.WindowAutoScroll;
import com.vellelor.xincao.xdxssq.R;

/**
 * Auto-scroll window: the slider sets the speed (shown reversed, 101 - speed), the exit button
 * stops scrolling.
 */
class AutoScrollListener implements WindowAutoScroll.ListenerAutoScroll {
    final BookBrowserFragment fragment;
    final WindowAutoScroll window;

    AutoScrollListener(BookBrowserFragment fragment, WindowAutoScroll window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void onSpeedChanged(int progress) {
        int speed = 101 - progress;
        fragment.configChanger.autoScrollSpeedTo(speed);
        fragment.layoutCore.setConfigScrollSpeed(speed);
    }

    @Override
    public void onExitAutoScroll() {
        fragment.mControl.dissmiss(R.id.Read_Big_WindowId_Catalog);
        fragment.layoutCore.onStopAutoScroll();
    }
}
