/*
 * Keeps one process-wide registry of account-change listeners and sends before-change and
 * after-change events to them on the handler returned by APP.getCurrHandler(). Listeners are held
 * through weak references, so registering one does not keep it alive. A collected listener is
 * skipped during dispatch and pruned by removeCallback. The list and the lock are package-visible
 * because the two posted tasks iterate the list while holding the same lock, so dispatch cannot
 * overlap with add, remove or clear.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.app.APP;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AccountChangeNotifier
{
  private static AccountChangeNotifier instance = new AccountChangeNotifier();
  /**
   * Package-visible so the dispatch tasks can iterate it. Read or change it only while holding
   * lock.
   */
  List<WeakReference<IAccountChangeCallback>> callbacks = new ArrayList();
  Object lock = new Object();
  
  public static AccountChangeNotifier getInstance()
  {
    return instance;
  }
  
  public void addCallback(IAccountChangeCallback callback)
  {
    if (callback != null) {
      synchronized (lock)
      {
        // Compares by identity against live referents, so registering the same listener twice
        // leaves a single entry.
        if (!containsCallback(callback)) {
          callbacks.add(new WeakReference(callback));
        }
      }
    }
  }
  
  public void clearCallbacks()
  {
    synchronized (lock)
    {
      if (callbacks != null) {
        callbacks.clear();
      }
      return;
    }
  }
  
  private boolean containsCallback(IAccountChangeCallback callback)
  {
    for (WeakReference<IAccountChangeCallback> localWeakReference : callbacks) {
      if ((localWeakReference != null) && (localWeakReference.get() == callback)) {
        return true;
      }
    }
    return false;
  }
  
  public void notifyAfterAccountChange(String from, String to)
  {
    if (callbacks.size() == 0) {
      return;
    }
    // The switch-user flag is set on the calling thread, before any listener runs on the handler.
    // With no listeners registered, the method returns before setting it.
    APP.setSwitchUser(true);
    APP.getCurrHandler().post(new AfterAccountChangeTask(this, from, to));
  }
  
  public void notifyBeforeAccountChange(String from, String to)
  {
    if (callbacks.size() == 0) {
      return;
    }
    APP.getCurrHandler().post(new BeforeAccountChangeTask(this, from, to));
  }
  
  public void removeCallback(IAccountChangeCallback callback)
  {
    if (callback != null) {
      synchronized (lock)
      {
        for (int i = callbacks.size() - 1; i >= 0; i--)
        {
          WeakReference<IAccountChangeCallback> localWeakReference = callbacks.get(i);
          // also drops references whose callback has already been collected
          if ((localWeakReference == null) || (localWeakReference.get() == null) || (localWeakReference.get() == callback)) {
            callbacks.remove(i);
          }
        }
      }
    }
  }
}
