package com.torbedor.iReader.bookshelf.ui;

/**
 * 重置高亮位置并刷新书架, 然后执行后续任务
 * 
 */
class ClearImageStateRunnable implements Runnable {

	final DelayedZoomRunnable holder;

	ClearImageStateRunnable(DelayedZoomRunnable r) {
		holder = r;
	}

	@Override
	public void run() {
		// Resets the highlight and drop target, redraws, then runs the pending zoom if one is set.
		holder.outer.bookShelf.highlightedPosition = 0;
		holder.outer.bookShelf.dropZone = null;
		holder.outer.bookShelf.invalidate();
		if (holder.outer.zoomRunner != null) {
			holder.outer.zoomRunner.run();
		}
	}
}
