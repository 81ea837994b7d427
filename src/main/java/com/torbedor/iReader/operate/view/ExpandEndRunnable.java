package com.torbedor.iReader.operate.view;

/** Ends an expand of the menu once its buttons have all started to show. */
class ExpandEndRunnable implements Runnable {
    final FloatingActionMenu menu;

    ExpandEndRunnable(FloatingActionMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        menu.expanded = true;
        menu.idle = true;
        if (menu.expandListener != null) {
            menu.expandListener.onExpandChanged(true);
        }
    }
}
