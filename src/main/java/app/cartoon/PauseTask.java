/*
 * Runnable that pauses the layer's clock; the pause also clears the clock's listener unless it was
 * already paused.
 */
package app.cartoon;

class PauseTask implements Runnable {
	final DanmuLayer owner;

	PauseTask(DanmuLayer danmuLayer) {
		owner = danmuLayer;
	}

	@Override
	public void run() {
		owner.animator.pause();
	}
}
