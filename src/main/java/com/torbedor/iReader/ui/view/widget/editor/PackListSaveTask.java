/*
 * Stores a parsed pack list and starts bundle downloads on a posted task.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import java.util.ArrayList;
import java.util.List;

class PackListSaveTask implements Runnable {
    final PackListResponseListener listener;

    final List packs;

    PackListSaveTask(PackListResponseListener responseListener, List list) {
        this.listener = responseListener;
        this.packs = list;
    }

    public void run() {
        try {
            // A failure while saving is swallowed, so downloads are still attempted for the parsed
            // packs.
            EmotPackSyncManager.applyPackList((ArrayList) packs);
        } catch (Exception e) {
        }
        EmotPackSyncManager.pendingCount = 0;
        EmotPackSyncManager.downloadPacks(packs);
        // With no download started the result is reported here, as success only for a non-empty
        // list.
        if (EmotPackSyncManager.pendingCount <= 0) {
            EmotPackSyncManager.notifyResult(packs != null && packs.size() > 0);
        }
    }
}
