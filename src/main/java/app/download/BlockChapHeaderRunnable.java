/*
 * Runs on the application handler once the book header request reports event 7. It appends the
 * chapter file to the book file, tells the download's callback through onHeaderLoaded, then
 * reports a failed append.
 */
package app.download;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.tools.FILE;

import report.ReportFilter;
import reportcommon.ApiUrls;
import reportupload.ReportType;

class BlockChapHeaderRunnable implements Runnable {

    final BlockChapHttpListener listener;

    BlockChapHeaderRunnable(BlockChapHttpListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ZLError error = new ZLError();
        boolean appendResult = core.appendChapFile(listener.task.bookPath, listener.task.mDownloadInfo.filePath, listener.task.bookId, error);
        // The callback hears onHeaderLoaded whether or not the append succeeded, and before any
        // report is sent.
        listener.task.callback.onHeaderLoaded();
        // Error code 205 and book paths that ReportFilter rejects send no report; scene_reason is
        // fixed at 5, and the .error file is reported when present.
        if (ReportFilter.shouldReport(listener.task.bookPath) && !appendResult && error.code != 205) {
            ArrayMap<String, String> params = new ArrayMap<String, String>();
            params.put("book_id", "" + listener.task.bookId);
            params.put("bookPath", listener.task.bookPath);
            String chapterPath = listener.task.mDownloadInfo.filePath;
            if (FILE.isExist(chapterPath + ".error")) {
                chapterPath += ".error";
            }
            params.put("chapPath", chapterPath);
            params.put("scene_reason_code", "" + error.code);
            params.put("error_msg", "on ChapDownload_Block.headerDownload::" + error.toString());
            params.put("scene_reason", "5");
            ApiUrls.report(ReportType.OPEN_BOOK, params);
        }
    }
}
