package com.torbedor.iReader.ui.window;

import android.view.KeyEvent;

/** Opens, finds and closes the pop-up windows of a screen. */
public interface IWindowControl {
    boolean dispathKey(KeyEvent event);

    void show(int windowId, AbsWindow win);

    void showWithoutAnimation(int windowId, AbsWindow win);

    void dissmiss(int windowId);

    void dismissWithoutAnimation(int windowId);

    boolean isShowing(int windowId);

    boolean hasShowWindow();

    boolean canShowMenu();

    boolean canCloseMenu();

    boolean canOpenMenu();

    boolean hasShowMenu();

    AbsWindow getWindow(int windowId);

    AbsWindow getMenuWindows();
}
