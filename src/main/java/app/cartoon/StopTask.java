/*
 * Cancels the clock and clears its listener, then asks the view to redraw the layer.
 */
package app.cartoon;

class StopTask implements Runnable {
	final DanmuLayer owner;

	StopTask(DanmuLayer danmuLayer) {
		owner = danmuLayer;
	}

	@Override
	public void run() {
		owner.animator.stop();
		owner.invalidateView();
	}
}
