package com.torbedor.iReader.idea;

/**
 * A window of ideas over the reading page that follows multi-window changes.
 */
public interface IdeaWindow {
    boolean isShowing();

    void onMultiWindowModeChanged(boolean isInMultiWindowMode);
}
