/*
 * Holds DataSetObserver registrations and sends change and invalidation events to them. Every
 * method locks the list, so registering, removing and notifying from different threads cannot
 * interleave.
 */
package com.torbedor.iReader.ui.extension.pop.item;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.List;

public class DataSetObserverRegistry {
    private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

    public void registerObserver(DataSetObserver observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (observers) {
            // A second registration of the same observer is an error, not a no-op, so each
            // observer gets at most one call per event.
            if (observers.contains(observer)) {
                throw new IllegalStateException("Observer " + observer
                        + " is already registered.");
            }
            observers.add(observer);
        }
    }

    public void unregisterObserver(DataSetObserver observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (observers) {
            int index = observers.indexOf(observer);
            // Removing an observer that was never registered does nothing.
            if (index != -1) {
                observers.remove(index);
            }
        }
    }

    public void clear() {
        synchronized (observers) {
            observers.clear();
        }
    }

    public void notifyChanged() {
        synchronized (observers) {
            // Runs from the last index down, so the newest registration is notified first. The
            // lock is held for the whole loop, including the callbacks.
            for (int i = observers.size() - 1; i >= 0; i--) {
                observers.get(i).onChanged();
            }
        }
    }

    public void notifyInvalidated() {
        synchronized (observers) {
            for (int i = observers.size() - 1; i >= 0; i--) {
                observers.get(i).onInvalidated();
            }
        }
    }
}
