/*
 * When run, logs a debug line and appends a new SessionEvent to the shared BEvent.eventQueue.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import com.torbedor.iReader.Platform.Collection.behavior.repair.SessionEvent;
import com.torbedor.iReader.tools.LOG;

final class SessionEventTask implements Runnable {
	@Override
	public void run() {
        LOG.d("postSessionEvent...");
		BEvent.eventQueue.enqueue(new SessionEvent());
	}
}
