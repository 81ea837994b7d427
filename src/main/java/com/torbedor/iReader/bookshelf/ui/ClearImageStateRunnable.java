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
		// Resets the highlight and drop target, redraws, then runs the end action if one is set.
		holder.zoomRunner.bookView.highlighted = false;
		holder.zoomRunner.bookView.dropTarget = false;
		holder.zoomRunner.bookView.invalidate();
		if (holder.zoomRunner.endAction != null) {
			holder.zoomRunner.endAction.run();
		}
	}
}
