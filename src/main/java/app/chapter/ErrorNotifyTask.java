/*
 * Runs on the application handler and reports a download error to the owning sync's listener with
 * the text HTTP.EVENT_ON_ERROR.
 */
package app.chapter;

class ErrorNotifyTask implements Runnable {

	final ChapterListListener parent;

	ErrorNotifyTask(ChapterListListener chapterListListener) {
		parent = chapterListListener;
	}
	
	@Override
	public void run() {
		String value = "HTTP.EVENT_ON_ERROR";
		parent.owner.notifyError(value);
	}
}
