package com.torbedor.iReader.ui.window;

/** How a window tells its WindowControl that it opened or closed. */
public interface ListenerWindow {
    void onOpen(int winId, AbsWindow win);

    void onClose(int winId, AbsWindow win);
}
