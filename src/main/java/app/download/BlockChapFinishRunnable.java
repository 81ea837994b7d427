/*
 * Appends a blocking download's chapter file to its existing book file on the application handler.
 * When the append fails it sends an open-book report, except for error code 205, and only when
 * ReportFilter accepts the book path.
 */
package app.download;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.tools.FILE;

import report.ReportFilter;
import reportcommon.ApiUrls;
import reportupload.ReportType;

class BlockChapFinishRunnable implements Runnable {

    final BlockChapDownload task;

    BlockChapFinishRunnable(BlockChapDownload task) {
        this.task = task;
    }

    @Override
    public void run() {
        ZLError error = new ZLError();
        // Unlike the header path, no callback is told when this append ends, whether it succeeds
        // or fails.
        boolean appendResult = core.appendChapFile(task.bookPath, task.mDownloadInfo.filePath, task.bookId, error);
        if (ReportFilter.shouldReport(task.bookPath) && !appendResult && error.code != 205) {
            ArrayMap<String, String> params = new ArrayMap<String, String>();
            params.put("book_id", "" + task.bookId);
            params.put("bookPath", task.bookPath);
            String chapterPath = task.mDownloadInfo.filePath;
            // The report names the chapter's .error file instead when one exists beside the
            // chapter path.
            if (FILE.isExist(chapterPath + ".error")) {
                chapterPath += ".error";
            }
            params.put("chapPath", chapterPath);
            params.put("scene_reason_code", "" + error.code);
            params.put("error_msg", "on ChapDownload_Block.onFinish::" + error.toString());
            params.put("scene_reason", "5");
            ApiUrls.report(ReportType.OPEN_BOOK, params);
        }
    }
}
