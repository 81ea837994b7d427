/*
 * Orders PaintTask objects by ascending paintId; TaskQueue.getSortedTasks uses it to sort its task
 * list.
 */
package cartoon.cache;

import java.util.Comparator;

/**
 * 页序Compare
 */
class PageComparator implements Comparator {

    final TaskQueue queue;

    PageComparator(TaskQueue taskQueue) {
        queue = taskQueue;
    }

	@Override
	public int compare(Object lhs, Object rhs) {
		PaintTask l = (PaintTask) lhs;
		PaintTask r = (PaintTask) rhs;
		return compareByPage(l, r);
	}

	public int compareByPage(PaintTask l, PaintTask r) {
		return l.paintId > r.paintId ? 1 : -1;
	}
}
