/*
 * Handles the download result for one emoticon pack and counts down the pendingCount shared
 * through EmotPackSyncManager. On status 7 the zip is renamed to the pack's icon-zip path,
 * extracted into the emoticon directory and then deleted. On status 0 nothing is extracted. The
 * download that brings the counter below 1 reports the batch result.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.ZipUtil;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

final class EmotPackDownloadCallback implements HttpEventListener {

    final EmotPackInfo pack;
    final String zipPath;

    EmotPackDownloadCallback(EmotPackInfo pack, String zipPath) {
        this.pack = pack;
        this.zipPath = zipPath;
    }

    @Override
    public void onHttpEvent(HttpTask task, int status, Object result) {
        switch (status) {
            case 7: {
                // The counter drops before extraction, so a failed extraction still counts this
                // pack as finished.
                EmotPackSyncManager.pendingCount--;
                try {
                    String iconZip = ZyEditorHelper.getPackIconZipPath(pack.id);
                    FILE.rename(zipPath, iconZip);
                    ZipUtil zipUtil = new ZipUtil();
                    zipUtil.unzip(iconZip, PATH.getEmotDir(), true);
                    FILE.delete(iconZip);
                    if (EmotPackSyncManager.pendingCount < 1) {
                        EmotPackSyncManager.notifyResult(true);
                    }
                } catch (Exception e) {
                    if (EmotPackSyncManager.pendingCount < 1) {
                        EmotPackSyncManager.notifyResult(false);
                    }
                }
                break;
            }
            case 0:
                // Status 0 only counts down; if this pack was the last one pending, the batch
                // reports false.
                EmotPackSyncManager.pendingCount--;
                if (EmotPackSyncManager.pendingCount < 1) {
                    EmotPackSyncManager.notifyResult(false);
                }
                break;
        }
    }

}
