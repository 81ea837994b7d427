package com.torbedor.iReader.operate.view;

/** Shows one button of an expanding menu, at its turn. */
class ShowButtonRunnable implements Runnable {
    final FloatingActionMenu menu;
    final FloatingActionButton button;

    ShowButtonRunnable(FloatingActionMenu menu, FloatingActionButton button) {
        this.menu = menu;
        this.button = button;
    }

    @Override
    public void run() {
        button.show();
    }
}
