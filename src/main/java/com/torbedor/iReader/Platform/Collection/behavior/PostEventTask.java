/*
 * When run, wraps an event name and parameter map in a LogLineEvent with an empty first argument
 * and type 2, and queues it on BEvent.eventQueue.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import com.torbedor.iReader.Platform.Collection.behavior.repair.LogLineEvent;

import java.util.Map;

final class PostEventTask implements Runnable {
	final String eventName;
	final Map params;

	PostEventTask(String eventName, Map params) {
		this.eventName = eventName;
		this.params = params;
	}

	@Override
	public void run() {
		BEvent.eventQueue.enqueue(new LogLineEvent("", 2, eventName, params));
	}
}
