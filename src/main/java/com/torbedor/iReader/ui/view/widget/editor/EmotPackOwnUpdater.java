/*
 * Copies each pack's own value from the JSON object, keyed by pack id, into the list and the DAO.
 * It then marks the asset update finished, reloads EmotPackSyncManager.packList and notifies the
 * listener if one is still referenced. Packs missing from the JSON keep their previous own value.
 * The listener receives the updated input list rather than the reloaded packList.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;
import emoticon.EmotPackDao;

import java.util.List;

import org.json.JSONObject;

class EmotPackOwnUpdater implements Runnable {

    final EmotPackListCallback parent;
    final JSONObject json;

    EmotPackOwnUpdater(EmotPackListCallback parent, JSONObject json) {
        this.parent = parent;
        this.json = json;
    }

    @Override
    public void run() {
        for (EmotPackInfo info : (List<EmotPackInfo>) parent.emotPacks) {
            JSONObject obj = json.optJSONObject(String.valueOf(info.id));
            if (obj != null) {
                info.own = obj.optInt("own");
                EmotPackDao.getInstance().updateInfo(info);
            }
        }
        ZyEditorHelper.updateAssetFinish();
        EmotPackSyncManager.packList = EmotPackSyncManager.loadPackList();
        if (EmotPackSyncManager.listenerRef != null && EmotPackSyncManager.listenerRef.get() != null) {
            EmotPackSyncManager.listenerRef.get().onPackListLoaded(parent.emotPacks);
        }
        EmotPackSyncManager.assetUpdating = true;
    }
}
