/*
 * Finishes a note deletion started by DeleteNoteListener. On success it marks the presenter as
 * changed, counts the deletion and removes the note from the view; on error it shows a network
 * error toast.
 */
package com.torbedor.iReader.cloud3.ui;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud3.vo.CloudCallback;

import java.util.ArrayList;

class DeleteNoteCallback implements CloudCallback {
    final DeleteNoteListener listener;

    DeleteNoteCallback(DeleteNoteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(ArrayList result) {
        // When the presenter is detached, its counters stay unchanged.
        if (listener.presenter.isViewAttached()) {
            APP.showToast(R.string.delete_bookNote_SUCC);
            listener.presenter.deleted = true;
            listener.presenter.deleteCount++;
            listener.presenter.getView().removeNote(listener.note);
            APP.hideProgressDialog();
        }
    }

    @Override
    public void onError(int code) {
        APP.showToast(R.string.tip_net_error);
        APP.hideProgressDialog();
    }
}
