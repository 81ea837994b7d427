/*
 * Keeps one lazily created, process-wide map of DownloadTask objects keyed by id in insertion
 * order; additions and removals synchronize on the instance.
 */
package app.download3;

import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadCache {

	private static DownloadCache instance;

	public static DownloadCache getInstance() {
		if (instance == null) {
			synchronized (DownloadCache.class) {
				if (instance == null)
					instance = new DownloadCache();
			}
		}
		return instance;
	}

	private Map<String, DownloadTask> tasks;

	private DownloadCache() {
		initTasks();
	}

	private void initTasks() {
		if (tasks == null)
			tasks = new LinkedHashMap<String, DownloadTask>();
	}

	public DownloadTask getTask(String id) {
		return tasks.get(id);
	}

	public synchronized void addTask(DownloadTask task) {
		// A task whose id is already present replaces the earlier entry.
		tasks.put(task.getId(), task);

	}

	public synchronized void removeTask(String id) {
		tasks.remove(id);
	}

	public synchronized void cancelTask(String id) {
	}

}
