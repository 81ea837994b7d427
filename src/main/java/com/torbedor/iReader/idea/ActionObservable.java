package com.torbedor.iReader.idea;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.util.ArrayMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ActionObservable {

	/**
	 * Keys are weak so a forgotten receiver can be collected; cleared entries stay until an
	 * unregister call sweeps them. All access is guarded by locking this map.
	 */
	protected final ArrayMap<WeakReference<ActionReceiver>,IntentFilter> mObservers =
	        new ArrayMap<WeakReference<ActionReceiver>,IntentFilter>();

	/**
	 * Registers a receiver for the actions of the given filter.
	 * <p>
	 * If an observer is already registered then IllegalStateException will be
	 * thrown. You can register an observer only once.
	 * <p>
	 * No strong reference is held for the observer.
	 * 
	 * @param observer
	 *            The observer which would be notified when a change occurred.
	 *            Cannot be <code>null</code>.
	 * @throws IllegalArgumentException
	 *             If the observer or the filter is <code>null</code>.
	 * @throws IllegalStateException
	 *             If the observer is already registered.
	 * @see ActionObservable#unregisterBroadcastReceiver(ActionReceiver)
	 * @see ActionObservable#unregisterAll()
	 */
	public void registerBroadcastReceiver(ActionReceiver observer, IntentFilter mFilter) {
		// Both arguments are checked, but the message names only the observer.
		if (observer == null || mFilter==null) {
			throw new IllegalArgumentException("The observer is null.");
		}
		synchronized (mObservers) {
			// Identity comparison, so a second registration of the same object fails even with a
			// different filter.
			if (isRegistered(observer)) {
				throw new IllegalStateException("Observer " + observer + " is already registered.");
			}
			mObservers.put(new WeakReference<ActionReceiver>(observer),mFilter);
		}
	}

	/**
	 * Whether a specific observer is registered.
	 * 
	 * @param observer
	 *            The observer.
	 * @return True if the observer is registered.
	 */
	private boolean isRegistered(ActionReceiver observer) {
		// Caller must hold the mObservers lock; this walks the live key set.
		for(WeakReference<ActionReceiver> reference: mObservers.keySet()){
			if(reference!=null){
				if(reference.get()==observer){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Unregisters a change observer.
	 * 
	 * @param observer
	 *            The observer to unregister.
	 * @throws IllegalArgumentException
	 *             If the observer is <code>null</code>.
	 * @see #registerBroadcastReceiver(ActionReceiver, IntentFilter)
	 * @see #unregisterAll()
	 */
	public void unregisterBroadcastReceiver(ActionReceiver observer) {
		if (observer == null) {
			throw new IllegalArgumentException("The observer is null.");
		}
		synchronized (mObservers) {
			Iterator<WeakReference<ActionReceiver>> it= mObservers.keySet().iterator();
			while(it.hasNext()){
				WeakReference<ActionReceiver> reference = it.next();
				// Besides the given observer, also removes every entry whose receiver has been
				// collected, so each call doubles as a cleanup pass.
				if(reference==null || reference.get()==null || reference.get()==observer){
					it.remove();
				}
			}
		}
	}

	/**
	 * Unregisters all change observers.
	 * 
	 * @see #registerBroadcastReceiver(ActionReceiver, IntentFilter)
	 * @see #unregisterBroadcastReceiver(ActionReceiver)
	 */
	public void unregisterAll() {
		synchronized (mObservers) {
			mObservers.clear();
		}
	}

    /**
     * Delivers the intent synchronously to the matching receivers, highest
     * priority first, and stops as soon as a receiver has aborted the broadcast.
     *
     * @param intent The Intent to broadcast; all receivers matching this
     *               Intent will receive the broadcast.
     * @return true if a receiver aborted the broadcast.
     * @see #sendBroadcast
     * @see #registerBroadcastReceiver
     */
	public boolean sendOrderedBroadcast(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException(" intent 不能为null");
        }
        synchronized (mObservers) {
        	// Only live receivers whose filter lists the intent's action are ranked.
        	Iterator<WeakReference<ActionReceiver>> akeySet= mObservers.keySet().iterator();
        	
        	//排序
        	ArrayList<ActionReceiver> rank = new ArrayList<ActionReceiver>();
        	while(akeySet.hasNext()){
        		WeakReference<ActionReceiver> reference = akeySet.next();
        		if(reference != null && reference.get() != null){
        			IntentFilter filter = mObservers.get(reference);
        			if(filter != null && filter.hasAction(intent.getAction())){
        				// Priority is written into the receiver on every send, so it always
        				// reflects the filter it was registered with.
        				reference.get().priority = filter.getPriority();
        				rank.add(reference.get());
        			}
        		}
        	}
        	// Stable sort by descending priority; equal priorities keep map iteration order, which
        	// callers should not depend on.
        	Collections.sort(rank);
        	
        	//发送广播
        	for (ActionReceiver receiver : rank) {
        		// The lock is held during onReceive, so a receiver that registers or unregisters
        		// from another thread blocks until delivery finishes.
        		receiver.aborted = false;
        		receiver.onReceive(null, intent);
        		//截获广播
        		if(receiver.getAbortBroadcastImp()){
        			return true;
        		}
			}
        }
        
        return false;

	}
	
	/**
     * Delivers the given intent synchronously to all registered ActionReceivers
     * whose filter matches its action.
     *
     * @param intent The Intent to broadcast; all receivers matching this
     *               Intent will receive the broadcast.
     * @see #registerBroadcastReceiver
     * @see #sendOrderedBroadcast(Intent)
     */
	public void sendBroadcast(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException(" intent 不能为null");
        }
        synchronized (mObservers) {
        	// Delivery order follows map iteration, and abort flags are ignored here.
        	for (WeakReference<ActionReceiver> reference : new ArrayList<WeakReference<ActionReceiver>>(mObservers.keySet())) {
        			if(reference != null && reference.get() != null){
        				IntentFilter filter = mObservers.get(reference);
        				// The filter is null when an earlier receiver removed this entry during
        				// delivery; registration rejects null filters otherwise.
        				if(filter != null && filter.hasAction(intent.getAction())){
        					reference.get().onReceive(null, intent);
        				}
        			}
				}
        }
        
	}

	
	/**
	 * Receiver for ActionObservable. Ordering is by descending priority: a higher filter priority
	 * sorts first.
	 */
	public abstract static class ActionReceiver extends BroadcastReceiver implements Comparable<ActionReceiver>{
	     private boolean aborted;
		/**
		 * Priority copied from the matching intent filter.
		 */
	    private int priority;
	    
		/**
		 * Marks the current ordered broadcast as aborted.
		 */
	    public void abortBroadcastImp() {
	        aborted = true;
	    }
	    
	    /**
	     * Returns whether the current broadcast has been aborted or not.  Only useful
	     * for ordered broadcasts.
	     * 
	     * @return Returns true if the broadcast is aborted, else false if it isn't.
	     */
	    public boolean getAbortBroadcastImp() {
	        return aborted;
	    }

		@Override
		public int compareTo(ActionReceiver another) {
			// Example: priorities 10 and 5 give -1, so the receiver with 10 goes first.
			return priority > another.priority ? -1 : priority == another.priority ? 0 : 1;
		} 
	}

}
