/*
 * Stop clears the clock's listener first, so restart installs the layer again and runs from zero.
 */
package app.cartoon;

class RestartTask implements Runnable {
	final DanmuLayer owner;

	RestartTask(DanmuLayer danmuLayer) {
		owner = danmuLayer;
	}

	@Override
	public void run() {
		owner.animator.stop();
		owner.animator.restart(owner);
	}
}
