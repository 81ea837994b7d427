/*
 * Report builder that adds no extra parameters and declares ERROR level, so the factory pairs it
 * with a direct upload that does not ask the user.
 */
package report;

import reportcommon.ReportLevel;
import reportupload.ReportType;

import java.util.Map;

/**
 * 异常上报处理类
 */
public class ErrorReportBuilder extends ReportBuilder {

    public ErrorReportBuilder(ReportType reportType, Map<String, String> params) {
        super(reportType, params);
    }

    @Override
    public ReportLevel getLevel() {
        return ReportLevel.ERROR;
    }

    @Override
    public void onPrepare() {
    }
}
