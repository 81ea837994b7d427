package com.torbedor.iReader.operate.view;

/** Ends a collapse of the menu once its buttons have all started to hide. */
class CollapseEndRunnable implements Runnable {
    final FloatingActionMenu menu;

    CollapseEndRunnable(FloatingActionMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        menu.expanded = false;
        menu.idle = true;
        if (menu.expandListener != null) {
            menu.expandListener.onExpandChanged(false);
        }
    }
}
