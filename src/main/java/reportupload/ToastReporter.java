/*
 * Handles a report by showing its title as a toast; nothing is collected or uploaded.
 */
package reportupload;

import com.torbedor.iReader.app.APP;

import report.ReportBuilder;

/**
 * 仅以Toast提示用户，不上传
 */
public class ToastReporter implements ReportHandler {

	@Override
	public void handle(final ReportBuilder report) {
		APP.showToast(report.getTitle());
	}
}
