/*
 * Runnable posted by AccountChangeNotifier that calls onBeforeAccountChange(old, new) on each
 * listener still reachable, holding the notifier's lock for the whole pass.
 */
package com.torbedor.iReader.account;

import java.lang.ref.WeakReference;
import java.util.Iterator;

class BeforeAccountChangeTask
  implements Runnable
{
  final AccountChangeNotifier owner;
  final String oldUser;
  final String newUser;
  
  BeforeAccountChangeTask(AccountChangeNotifier notifier, String from, String to)
  {
    owner = notifier;
    oldUser = from;
    newUser = to;
  }
  
  @Override
  public void run()
  {
    // The lock is reentrant, so a listener that adds or removes callbacks from here would change
    // the list mid-iteration, and the iterator would throw ConcurrentModificationException.
    synchronized (owner.lock)
    {
      Iterator localIterator = owner.callbacks.iterator();
      while (localIterator.hasNext())
      {
        WeakReference localWeakReference = (WeakReference)localIterator.next();
        if ((localWeakReference != null) && (localWeakReference.get() != null)) {
          ((IAccountChangeCallback)localWeakReference.get()).onBeforeAccountChange(oldUser, newUser);
        }
      }
    }
  }
}
