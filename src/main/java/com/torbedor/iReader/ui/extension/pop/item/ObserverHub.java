/*
 * Process-wide broadcaster: one lazily created instance holds DataObserver registrations and
 * passes any data object to each of them.
 */
package com.torbedor.iReader.ui.extension.pop.item;

import java.util.ArrayList;
import java.util.List;

public class ObserverHub {
    private static ObserverHub instance;
    private List<DataObserver> observers = new ArrayList<DataObserver>();

    private ObserverHub() {
        super();
    }

    public static ObserverHub getInstance() {
        // The class lock ensures only one instance is created even when several threads ask at
        // once. Every later call returns that same instance.
        synchronized (ObserverHub.class) {
            if (instance == null) {
                instance = new ObserverHub();
                return instance;
            }
        }
        return instance;
    }

    public void registerObserver(DataObserver observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (observers) {
            // Registering the same observer twice throws. Unregistering an unknown observer does
            // nothing.
            if (observers.contains(observer)) {
                throw new IllegalStateException("Observer " + observer
                        + " is already registered.");
            }
            observers.add(observer);
        }
    }

    public void unregisterObserver(DataObserver observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (observers) {
            int index = observers.indexOf(observer);
            if (index != -1) {
                observers.remove(index);
            }
        }
    }

    public void notifyObservers(Object data) {
        synchronized (observers) {
            // Delivers the same data object to each observer, newest registration first, while
            // holding the list lock.
            for (int i = observers.size() - 1; i >= 0; i--) {
                if (observers.get(i) != null)
                    observers.get(i).onDataChanged(data);
            }
        }
    }
}
