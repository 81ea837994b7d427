/*
 * Footer callback for the large-download warning dialog. Event 11 starts the task whose file path
 * arrived as the payload; event 1 and all other events do nothing.
 */
package com.torbedor.iReader.fileDownload.apk;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * 下载提示对话框回调
 *
 */
final class DownloadRetryListener implements IDefaultFooterListener {
    @Override
    public void onEvent(int what, Object obj) {
        switch (what) {
            case 1:
                break;
            case 11:
                // 开始下载
                ApkDownloadManager.startTask((String) obj);
                break;
        }
    }
}
