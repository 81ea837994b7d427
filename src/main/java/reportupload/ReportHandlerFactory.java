/*
 * Maps a report level to a handler: INFO gives a toast, WARNING asks before uploading, ERROR
 * uploads directly, and null or any other level gives null.
 */
package reportupload;

import reportcommon.ReportLevel;

public class ReportHandlerFactory {

	/**
	 * 每个上报级别对应一个handler
	 * 上报的级别，决定上报的处理方式
	 */
	public static ReportHandler createHandler(ReportLevel level) {
		ReportHandler handler = null;
		if (level != null) {
			if (level == ReportLevel.INFO) {
				handler = new ToastReporter();
			} else if (level == ReportLevel.WARNING) {
				handler = new NotifyUploader();
			} else if (level == ReportLevel.ERROR) {
				handler = new ZipUploader();
			}
		}
		return handler;
	}
}
