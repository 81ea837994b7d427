/*
 * Report scenes, each with a bit-flag code (1, 2, 4), a name, a user-facing label and the builder
 * class meant for it. ReportBuilder sends the code as scene and the label as scene_message.
 */
package reportupload;

import reportbook.OpenBookReporter;
import report.ErrorReportBuilder;
import report.ReportBuilder;

/**
 * 上报场景类型，对应编码、名称、描述和上报构建类
 */
public enum ReportType {
	DOWNLOAD_BOOK(1 << 0, "download_book", "下载书籍", ErrorReportBuilder.class),
	OPEN_BOOK(1 << 1, "openBook", "打开图书", OpenBookReporter.class),
	SHARE(1 << 2, "share", "分享", ErrorReportBuilder.class);

	private final int code;

	private final String name;
	private final String label;
	private final Class<? extends ReportBuilder> reporterClass;

	ReportType(int code, String name, String label, Class<? extends ReportBuilder> clz) {
		this.code = code;
		this.name = name;
		this.label = label;
		this.reporterClass = clz;
	}

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public Class<? extends ReportBuilder> getReporterClass() {
		return reporterClass;
	}
}
