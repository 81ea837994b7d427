package com.torbedor.iReader.operate.view;

/** Hides one button of a collapsing menu, at its turn. */
class HideButtonRunnable implements Runnable {
    final FloatingActionMenu menu;
    final FloatingActionButton button;

    HideButtonRunnable(FloatingActionMenu menu, FloatingActionButton button) {
        this.menu = menu;
        this.button = button;
    }

    @Override
    public void run() {
        button.hide();
    }
}
