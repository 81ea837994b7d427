/*
 * Cancels the chapter task whose path the progress dialog carries when the dialog is cancelled.
 */
package app.download;

import com.torbedor.iReader.app.APP;

final class ChapTaskCancelListener implements APP.ProgressCancelListener {
	@Override
	public void onCancel(Object obj) {
		ChapTaskManager.getInstance().cancelTask((String) obj);
	}
}
