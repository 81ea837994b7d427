/*
 * Delivers the note-book fetch result to the loading activity: success passes the list to
 * showNoteBooks, error shows a network toast, and both send message 4 to the activity's handler.
 */
package com.torbedor.iReader.cloud3.ui;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud3.vo.CloudCallback;

import java.util.ArrayList;

class NoteListCallback implements CloudCallback {
    final NoteListLoadTask loader;

    NoteListCallback(NoteListLoadTask loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(ArrayList list) {
        loader.activity.showNoteBooks(list);
        loader.activity.getHandler().sendEmptyMessage(4);
    }

    @Override
    public void onError(int code) {
        APP.showToast(R.string.tip_net_error);
        loader.activity.getHandler().sendEmptyMessage(4);
    }
}
