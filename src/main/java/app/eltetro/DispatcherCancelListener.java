/*
 * Cancels the front task as its parent does, then drops the dispatcher's pending order so a later
 * resumePending does nothing.
 */
package app.eltetro;

class DispatcherCancelListener extends
		DownloadDispatcher.ProgressCancelListener {
	final DownloadDispatcher dispatcher;

	DispatcherCancelListener(DownloadDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override
	public void onCancel(Object tag) {
		super.onCancel(tag);
		dispatcher.clearPending();
	}
}
