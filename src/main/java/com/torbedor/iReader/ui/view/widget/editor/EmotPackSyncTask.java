/*
 * Starts one sync round: it fills packList from the database while it is still null and takes the
 * largest updated_time as ts, e.g. 100, 250 and 180 give 250, or 0 when empty. It then requests
 * packs by that ts and posts the asset check.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;

final class EmotPackSyncTask implements Runnable {

    @Override
    public void run() {
        if (EmotPackSyncManager.packList == null) {
            EmotPackSyncManager.packList = EmotPackSyncManager.loadPackList();
        }
        // 读取更新时间戳
        long ts = 0;
        if (EmotPackSyncManager.packList != null && EmotPackSyncManager.packList.size() > 0) {
            for (EmotPackInfo pack : EmotPackSyncManager.packList) {
                ts = pack.updated_time > ts ? pack.updated_time : ts;
            }
        }
        // 请求最新表情包数据
        EmotPackSyncManager.fetchPackList(ts);
        // 请求更新已购表情包资源包
        EmotPackSyncManager.requestAssetDownload();
    }
}
