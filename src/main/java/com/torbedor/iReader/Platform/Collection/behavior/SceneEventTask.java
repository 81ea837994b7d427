/*
 * Creates the shared scene maps and the scene's queue on first use, queues a LogLineEvent there,
 * and starts an immediate upload timer when no message is pending for that scene.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventQueue;
import com.torbedor.iReader.Platform.Collection.behavior.repair.LogLineEvent;
import com.torbedor.iReader.tools.FILE;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Adds an event to the queue of its config's scene, or to the default queue when there is no config.
 */
final class SceneEventTask implements Runnable {
	final EventConfig config;
	final String category;
	final String action;

	SceneEventTask(EventConfig config, String category, String action) {
		this.config = config;
		this.category = category;
		this.action = action;
	}

	@Override
	public void run() {
		// Without a config the event type defaults to 2, the same type PostEventTask uses.
		int type = config == null ? 2 : config.getDataType();
		LogLineEvent event = new LogLineEvent("", type, category, action);
		if (config != null) {
			// Creates the config's log directory only when a log path is set.
			if (!TextUtils.isEmpty(config.getLogPath())) {
				FILE.createDir(config.getLogPath());
			}

			// Both shared maps are created lazily, so this task may run before they exist.
			if (BEvent.eventConfigs == null) {
				BEvent.eventConfigs = new ConcurrentHashMap<>();
			}

			if (BEvent.eventQueues == null) {
				BEvent.eventQueues = new ConcurrentHashMap<>();
			}

			EventQueue queue = BEvent.eventQueues.get(config.getScene());
			if (queue == null) {
				queue = new EventQueue(config);
				BEvent.addEventQueue(config, queue);
			}

			// The config is stored on every event, so the newest config for a scene replaces any
			// earlier one.
			BEvent.eventConfigs.put(config.getScene(), config);

			queue.enqueue(event);

			// The scene number also serves as the workHandler message code, and a zero-delay
			// upload is triggered only when none is queued, which avoids duplicate timers.
			if (!BEvent.workHandler.hasMessages(config.getScene())) {
				BEvent.trigUploadTimer(0L, 1, config);
			}
		} else {
			BEvent.eventQueue.enqueue(event);
		}
	}
}
