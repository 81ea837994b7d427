/*
 * Detaches the popup view from the decor view it was added to, then resets the window through
 * clearWindow.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

class RemoveViewTask implements Runnable {

    final FadeOutListener listener;

    RemoveViewTask(FadeOutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.window.rootView.removeView(listener.window.windowView);
        listener.window.clearWindow();
    }
}
