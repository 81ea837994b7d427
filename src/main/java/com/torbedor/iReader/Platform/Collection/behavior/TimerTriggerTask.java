/*
 * Holds an event type and passes it to BEvent.postAppClose when run.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

final class TimerTriggerTask implements Runnable {
	final int eventType;

	TimerTriggerTask(int eventType) {
		this.eventType = eventType;
	}

	@Override
	public void run() {
		BEvent.postAppClose(eventType);
	}
}
