package report;

import com.torbedor.iReader.app.PATH;

/**
 * Which books' open and chapter errors are reported: the ones the app downloaded into its own book
 * folder, whose files it made and can answer for; a user's own files are not.
 */
public final class ReportFilter {

    private ReportFilter() {
    }

    public static boolean shouldReport(String bookPath) {
        return bookPath != null && bookPath.startsWith(PATH.getBookDir());
    }
}
