/*
 * When run, calls only BEvent.loadConfigs, so the load happens on the thread that executes it.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

final class FlushEventsTask implements Runnable {
	@Override
	public void run() {
		BEvent.loadConfigs();
	}
}
