/*
 * Reacts to HTTP task events for one DownloadTask by updating its mDownloadInfo and then calling
 * the task's progress, pause, finish or error handlers. Progress events add the file size already
 * on disk to the ranges the event reports, so resumed downloads count earlier bytes. On completion
 * the listener can check the temp file's CRC and retry on a URL from DnsManager while retryCounter
 * is below 3. It then reports the result through statusCallback and renames the temp file to the
 * final path.
 */
package download;

import android.text.TextUtils;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.HttpTask;
import com.torbedor.net.IntRange2;
import dns.DnsManager;

/**
 * 下载任务HTTP事件监听器
 * 处理HTTP请求的各种事件
 */
class HttpEventListener implements com.torbedor.net.HttpEventListener {
    
    final DownloadTask task;
    /**
     * When false, the CRC check is skipped whatever task.needCrc says.
     */
    final boolean verifyCrc;
    
    HttpEventListener(DownloadTask task, boolean verifyCrc) {
        this.task = task;
        this.verifyCrc = verifyCrc;
    }
    
    @Override
    public void onHttpEvent(HttpTask mTask, int what, Object event) {
        switch (what) {
            case 4: // 接收数据进度
                IntRange2 bodyRatio = (IntRange2) event;
                if (task.mDownloadInfo.totalSize == 0) {
                    // The first progress event fixes the total: with 1000 bytes already on disk
                    // and a start of 4000, totalSize becomes 5000, and later events skip this
                    // block.
                    task.mDownloadInfo.totalSize = bodyRatio.start + task.mDownloadInfo.fileSize;
                    task.onFileTotalSize();
                    task.onStart();
                }
                // Continuing the example, an end of 2500 gives downloadedSize 3500.
                task.mDownloadInfo.downloadedSize = task.mDownloadInfo.fileSize + bodyRatio.end;
                task.onProgress();
                break;
            case 8: // 暂停
                // The temp file's size is read again so the next progress events add the bytes
                // actually on disk.
                task.mDownloadInfo.fileSize = (int) FILE.getSize(task.mDownloadInfo.tempPath);
                task.mDownloadInfo.progress = DownloadInfo2.computeProgressPercent(task.mDownloadInfo.totalSize,
                        task.mDownloadInfo.fileSize);
                task.onPaused();
                break;
            case 7: // 文件下载完成
                // A missing temp file is reported as an error, and the CRC check and the rename
                // are skipped.
                if (!FILE.isExist(task.mDownloadInfo.tempPath)) {
                    task.errorMessage = "EVENT_ON_FINISH_FILE,isExist=false,mTmpFilePath=" + task.mDownloadInfo.tempPath;
                    task.onError();
                    break;
                }
                boolean crcCheckPassed = true;
                if (verifyCrc && task.needCrc) {
                    if (TextUtils.isEmpty(task.sourceUrl)) {
                        // Falls back to the HTTP task's current URL, or to the target file path
                        // when that URL is empty, as the key for the DNS lookup.
                        task.sourceUrl = TextUtils.isEmpty(mTask.getCurrentUrl()) ? task.mDownloadInfo.filePath : mTask.getCurrentUrl();
                    }
                    String key = task.sourceUrl;
                    crcCheckPassed = task.checkCrc(task.mDownloadInfo.tempPath);
                    if (!crcCheckPassed) {
                        // Asks DnsManager for an alternative URL for the same key and file type,
                        // indexed by retryCounter.
                        String newUrl = DnsManager.getInstance().resolveIpByIndex(key, task.getFileType(), task.retryCounter);
                        // A retry happens only with a non-empty URL, while retryCounter is below 3
                        // and the task is not cancelled; the temp file is deleted first so the
                        // retry does not reuse the bytes that failed the check.
                        if (!StringUtil.isEmpty(newUrl) && task.retryCounter < 3 && !task.cancelled) {
                            FILE.delete(task.mDownloadInfo.tempPath);
                            // Maps the new URL back to the original source so the source stays
                            // known across retries.
                            task.urlToDomain.put(newUrl, task.sourceUrl);
                            task.switchToBackupUrl(newUrl, "com.torbedor.CRCError");
                            // break skips the rename and onFinish for this attempt.
                            break;
                        } else if (task.statusCallback != null) {
                            // When no retry is possible, status 0 is published, yet the code still
                            // falls through to the rename and onFinish.
                            task.statusCallback.status = 0;
                            task.statusCallback.notifyChanged();
                        }
                    }
                }
                // Status 1 with a null extra is published when the check passed or was not
                // required.
                if (task.statusCallback != null && crcCheckPassed) {
                    task.statusCallback.status = 1;
                    task.statusCallback.extra = null;
                    task.statusCallback.notifyChanged();
                }
                // When the temp path and the final path are the same, no rename is needed.
                if (!task.mDownloadInfo.tempPath.equals(task.mDownloadInfo.filePath)) {
                    if (!FILE.rename(task.mDownloadInfo.tempPath, task.mDownloadInfo.filePath)) {
                        // A failed rename deletes the temp file, so another attempt has to
                        // download the file again.
                        FILE.deleteFileSafe(task.mDownloadInfo.tempPath);
                        task.errorMessage = "EVENT_ON_FINISH_FILE,rename=false,filePathName=" + task.mDownloadInfo.filePath;
                        task.onError();
                        break;
                    }
                }
                task.onFinish();
                break;
            case 0: // 出错
                // Errors that arrive after cancellation are ignored, so a cancelled task does not
                // report a failure.
                if (!task.cancelled) {
                    task.errorMessage = "EVENT_ON_ERROR=" + (event != null ? event.toString() : "");
                    task.onError();
                }
                break;
            default:
                break;
        }
    }
}
