/*
 * Captures a category, action and parameter map when constructed, and when run wraps them in a
 * ParamEvent that it appends to the shared BEvent.eventQueue.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import com.torbedor.iReader.Platform.Collection.behavior.repair.ParamEvent;

import java.util.Map;

final class ActionEventTask implements Runnable {
	final String category;
	final String action;
	final Map params;

	ActionEventTask(String category, String action, Map params) {
		this.category = category;
		this.action = action;
		this.params = params;
	}

	@Override
	public void run() {
		ParamEvent event = new ParamEvent(category, action, params);
		BEvent.eventQueue.enqueue(event);
	}
}
