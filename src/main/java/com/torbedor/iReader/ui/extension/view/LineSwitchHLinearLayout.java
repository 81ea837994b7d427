package com.torbedor.iReader.ui.extension.view;

/** Holds the callback of the switching tab rows (HLineSwitchAnimation). */
public final class LineSwitchHLinearLayout {

    private LineSwitchHLinearLayout() {
    }

    /** The tab at index was chosen. */
    public interface ListenerSwitchTab {
        void onSwitchTab(int index);
    }
}
