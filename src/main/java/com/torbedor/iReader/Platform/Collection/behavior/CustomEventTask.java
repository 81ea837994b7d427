/*
 * Holds a category, action and label, and when run builds a ParamEvent from them and appends it to
 * the shared BEvent.eventQueue.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import com.torbedor.iReader.Platform.Collection.behavior.repair.ParamEvent;

final class CustomEventTask implements Runnable {
	final String category;
	final String action;
	final String label;

	CustomEventTask(String category, String action, String label) {
		this.category = category;
		this.action = action;
		this.label = label;
	}

	@Override
	public void run() {
		ParamEvent event = new ParamEvent(category, action, label);
		BEvent.eventQueue.enqueue(event);
	}
}
