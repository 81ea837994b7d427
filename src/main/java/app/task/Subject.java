/*
 * Keeps a list of Observer2 callbacks and a changed flag, and notifies the observers with a
 * success flag and an argument. Notification happens only after setChanged, and each notification
 * clears the flag, so one setChanged yields one round. Observers are copied to an array under the
 * lock and called outside it. They are called directly on the main thread, or through posted
 * NotifyRunnables when the call comes from another thread.
 */
package app.task;

import android.os.Looper;

import com.torbedor.iReader.app.IreaderApplication;

import java.util.LinkedList;

/**
 * 简化版, 反向观察者
 *
 */
public class Subject {

    /**
     * Guarded by this object's monitor. The add methods skip an observer already present by
     * equals, so each one appears at most once.
     */
    LinkedList<Observer2> observers = new LinkedList<Observer2>();
    boolean changed = false;

    public void addObserver(Observer2 observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            if (!observers.contains(observer)) {
                // New observers go to the front, so the most recently added one is notified first.
                observers.addFirst(observer);
            }
        }
    }


    public void addObserverFirst(Observer2 observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            if (!observers.contains(observer)) {
                observers.addFirst(observer);
            }
        }
    }

    public void addObserverLast(Observer2 observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            if (!observers.contains(observer)) {
                observers.addLast(observer);
            }
        }
    }

    protected void clearChanged() {
        changed = false;
    }

    public int countObservers() {
        return observers.size();
    }

    public synchronized void removeObserver(Observer2 observer) {
        observers.remove(observer);
    }

    public synchronized void deleteObservers() {
        observers.clear();
    }

    public boolean hasChanged() {
        return changed;
    }

    public void notifyFailure() {
        notifyObservers(false, null);
    }

    public void notifySuccess() {
        notifyObservers(true, null);
    }

    public void setChanged() {
        changed = true;
    }

    public void notifyObservers(boolean success, Object arg) {
        notifyObserversPosted(success, arg, true);
    }

    public void notifyObserversPosted(boolean success, Object arg, boolean posted) {
        Observer2[] arrLocal;
        synchronized (this) {
            // Without a preceding setChanged, the call does nothing. A round with no observers
            // also does nothing, but the flag is still cleared.
            if (!hasChanged())
                return;
            clearChanged();
            int size = observers.size();
            if (size == 0) {
                return;
            }
            arrLocal = new Observer2[size];
            observers.toArray(arrLocal);
        }
        if (arrLocal == null) {
            return;
        }
        for (Observer2 o : arrLocal) {
            // With posted set to false, or when the call is already on the main thread, onNotify
            // runs synchronously on the calling thread.
            if (posted && Looper.myLooper() != Looper.getMainLooper()) {
                IreaderApplication.getInstance().post(new NotifyRunnable(this, o, success, arg));
            } else {
                if (o != null) {
                    o.onNotify(this, success, arg);
                }
            }
        }
    }
}
