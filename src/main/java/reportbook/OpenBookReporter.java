package reportbook;

import java.io.File;
import java.util.Map;

import report.ReportBuilder;
import reportcommon.ReportLevel;
import reportupload.ReportType;

/**
 * Report of a book that failed to open: it carries the book file and the chapter file named in
 * the params ("bookPath", "chapPath"), so the user is asked before it is uploaded.
 */
public class OpenBookReporter extends ReportBuilder {

    public OpenBookReporter(ReportType reportType, Map<String, String> params) {
        super(reportType, params);
    }

    @Override
    public ReportLevel getLevel() {
        return ReportLevel.WARNING;
    }

    @Override
    public void onPrepare() {
        if (params == null) {
            return;
        }
        addIfExists(params.get("bookPath"));
        addIfExists(params.get("chapPath"));
    }

    private void addIfExists(String path) {
        if (path != null && new File(path).isFile()) {
            addFile(new File(path));
        }
    }
}
