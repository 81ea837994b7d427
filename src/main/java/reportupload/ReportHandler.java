/*
 * Handles a built report; the shown implementations show a toast, ask and then upload, or upload
 * directly.
 */
package reportupload;

import report.ReportBuilder;

/**
 * 上传处理器接口
 */
public interface ReportHandler {
	void handle(ReportBuilder report);
}
