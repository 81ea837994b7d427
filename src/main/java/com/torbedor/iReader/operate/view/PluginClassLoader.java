package com.torbedor.iReader.operate.view;

/** Ends a collapse of the menu once its buttons have all started to hide. */
class PluginClassLoader implements Runnable {
    final FloatingActionMenu menu;

    PluginClassLoader(FloatingActionMenu menu) {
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
