package com.torbedor.iReader.ui.extension.pop.item;

/** Receives the objects that ObserverHub.notifyObservers hands out. */
public interface DataObserver {
    void onDataChanged(Object data);
}
