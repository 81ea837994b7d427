/*
 * Chooses which packs need their asset bundles fetched and hands them to
 * EmotPackSyncManager.downloadAssets, or calls updateAssetFinish when none qualify. assetUpdating
 * is cleared on entry and set again only on that no-download path.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;

import java.util.ArrayList;
import java.util.List;

final class AssetUpdateCheckTask implements Runnable {
    @Override
    public void run() {
        EmotPackSyncManager.assetUpdating = false;
        List<EmotPackInfo> assetUpdateList = null;
        if (EmotPackSyncManager.packList != null && EmotPackSyncManager.packList.size() > 0) {
            boolean needUpdateAsset = ZyEditorHelper.getNeedUpdateAsset();
            for (EmotPackInfo pack : EmotPackSyncManager.packList) {
                if (pack.is_free != 0) {
                    //  免费表情包不更新资源包
                    continue;
                }
                // A pack whose is_free is 0 is queued when the helper asks for a full refresh or
                // when own is anything but 1; a null or empty packList queues nothing.
                if (needUpdateAsset || pack.own != 1) {
                    if (assetUpdateList == null) {
                        assetUpdateList = new ArrayList<EmotPackInfo>();
                    }
                    assetUpdateList.add(pack);
                }
            }
        }
        if (assetUpdateList == null) {
            ZyEditorHelper.updateAssetFinish();
            EmotPackSyncManager.assetUpdating = true;
        } else {
            EmotPackSyncManager.downloadAssets(assetUpdateList);
        }
    }
}
