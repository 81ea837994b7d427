package com.torbedor.iReader.account;

import java.lang.ref.WeakReference;
import java.util.Iterator;

class AfterAccountChangeTask
  implements Runnable
{
  final AccountChangeNotifier owner;
  final String userId;
  final String userName;
  
  AfterAccountChangeTask(AccountChangeNotifier paramAccountChangeNotifier, String paramString1, String paramString2)
  {
    owner = paramAccountChangeNotifier;
    userId = paramString1;
    userName = paramString2;
  }
  
  @Override
  public void run()
  {
    synchronized (owner.lock)
    {
      Iterator localIterator = owner.callbacks.iterator();
      while (localIterator.hasNext())
      {
        WeakReference localWeakReference = (WeakReference)localIterator.next();
        if ((localWeakReference != null) && (localWeakReference.get() != null)) {
          ((IAccountChangeCallback)localWeakReference.get()).onAfterAccountChange(userId, userName);
        }
      }
    }
  }
}
