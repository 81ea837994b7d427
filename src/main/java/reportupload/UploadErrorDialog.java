/*
 * Runnable posted by NotifyUploader that shows the upload question with the report title followed
 * by the default tip; its listener uses owner to report the answer back.
 */
package reportupload;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

import report.ReportBuilder;

class UploadErrorDialog implements Runnable {

	final NotifyUploader owner;
	final ReportBuilder report;

	UploadErrorDialog(NotifyUploader notifyUploader, ReportBuilder rpt) {
		owner = notifyUploader;
		report = rpt;
	}

	@Override
	public void run() {
		APP.showDialog(APP.getString(R.string.upload_file),
				report.getTitle() + NotifyUploader.DEFAULT_TIP,
				R.array.upload_error_btn,
				new UploadDialogListener(this),
				false);
	}
}
