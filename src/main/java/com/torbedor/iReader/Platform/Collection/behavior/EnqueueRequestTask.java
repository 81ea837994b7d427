/*
 * Holds a CustomEvent and passes it to BEvent.ucEventManager.addEvent only when the runnable is
 * executed, on whichever thread runs it.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import com.torbedor.iReader.Platform.Collection.behavior.repair.CustomEvent;

final class EnqueueRequestTask implements Runnable {
	final CustomEvent task;

	EnqueueRequestTask(CustomEvent task) {
		this.task = task;
	}

	@Override
	public void run() {
		BEvent.ucEventManager.addEvent(task);
	}
}
