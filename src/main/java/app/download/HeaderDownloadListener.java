/*
 * Handles events from the header download that a PackDownloadTask starts when its book file is
 * missing. On event 0 it treats the pack as ended without content and clears the pack queue. On
 * event 7 it appends the chapter to the now-present book file through a native call and notifies
 * the reader. Both handled events drop the task's headerDownloader reference, and all other events
 * are ignored.
 */
package app.download;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import report.ReportFilter;
import reportcommon.ApiUrls;
import reportupload.ReportType;

class HeaderDownloadListener implements HttpEventListener {

    final PackDownloadTask task;

    HeaderDownloadListener(PackDownloadTask packDownloadTask) {
        task = packDownloadTask;
    }

    @Override
    public void onHttpEvent(HttpTask httpTask, int eventType, Object data) {
        switch (eventType) {
            default:
                return;
            // Marks the pack as not unzipped, clears all pack tasks, and runs onDownloadComplete,
            // which removes the pack task and sends message 119.
            case 0:
                task.unzipped = false;
                PackDownloadManager.getInstance().clearTasks();
                task.onDownloadComplete();
                task.headerDownloader = null;
                return;
            case 7:
                String chapPathName = PATH.getChapPathName(task.bookId, task.chapterIndex);
                boolean chapExists = FILE.isExist(chapPathName);
                task.packFileExists = FILE.isExist(task.filePath);

                // Appends only when both the chapter file and the downloaded book file exist.
                if (chapExists && task.packFileExists) {
                    ZLError error = new ZLError();
                    // 调用 native 接口把章节追加到书籍文件
                    boolean appended = core.appendChapFile(task.filePath, chapPathName, task.bookId, error);
                    if (ReportFilter.shouldReport(task.filePath) && !appended) {
                        // Failures are reported only when ReportFilter allows the path and the
                        // error code is not 205. The reported chapter path switches to the
                        // ".error" file when that file exists.
                        if (error.code != 205) {
                            ArrayMap<String, String> map = new ArrayMap<>();
                            map.put("book_id", task.bookId + "");
                            map.put("bookPath", task.filePath);
                            map.put("chapPath",
                                    FILE.isExist(chapPathName + ".error") ? chapPathName + ".error" : chapPathName);
                            map.put("scene_reason_code", error.code + "");
                            map.put("error_msg", "on PackageDownload.headerDownload::" + error.toString());
                            map.put("scene_reason", "5");
                            ApiUrls.report(ReportType.OPEN_BOOK, map);
                        }
                    }
                    // chapExists is already true here, so chapPath is the chapter path and
                    // appendChapter proceeds whenever appending is enabled.
                    String chapPath = "";
                    if (chapExists) {
                        chapPath = chapPathName;
                    }
                    task.appendChapter(chapPath);
                }
                task.headerDownloader = null;
                return;
        }

    }
}
