/*
 * Forwards download-task progress to the host's chapter list window, and only while that window
 * exists.
 */
package reader.notes;

import app.eltetro.ChapDownloadTask2;

/**
 * 章节下载进度监听器。
 */
class ChapDownloadProgressListener implements ChapDownloadTask2.ProgressListener {
	final ChapListPanel host;

	ChapDownloadProgressListener(ChapListPanel host) {
		this.host = host;
	}

	@Override
	public void onEventProgress(ChapDownloadTask2.ProgressInfo info, boolean success) {
		if (host.chapListWindow != null) {
			// Arguments are passed as end, then start, then currentIndex minus one. For example, a
			// currentIndex of 8 is reported as 7.
			host.chapListWindow.updateChapDownloadProgress(success, info.endIndex, info.startIndex, info.currentIndex - 1);
		}
	}
}
