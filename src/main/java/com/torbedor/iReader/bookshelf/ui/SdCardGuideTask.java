/*
 * Runnable for a shelf menu action: it records event sd04 with pos set to 0, then calls
 * CloudNoteNav.openCloudNotes with the activity of the fragment that the owning
 * ShelfMenuClickListener holds.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Entrance.CloudNoteNav;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/**
 * SD卡导入引导任务
 */
class SdCardGuideTask implements Runnable {

    final ShelfMenuClickListener owner;

    SdCardGuideTask(ShelfMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ArrayMap<String, String> eventParams = new ArrayMap<>();
        eventParams.put("pos", "0");
        BEvent.event("sd04", eventParams);
        CloudNoteNav.openCloudNotes(owner.fragment.getActivity());
    }
}
