package com.torbedor.iReader.ui.window;

/** Told by WindowControl when the window with this id has opened or closed. */
public interface ListenerWindowStatus {
    void onOpened(int id);

    void onClosed(int id);
}
