/*
 * Receives the result of the cloud restore started by RestoreNoteBookRunnable. It hides the
 * progress dialog and, if the fragment is still attached, posts ApplyNoteBookRunnable to the
 * view's handler to apply the data. Errors show a network error toast.
 */
package com.torbedor.iReader.cloud3.ui;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud3.vo.CloudCallback;

import java.util.ArrayList;

class NoteLoadCallback implements CloudCallback {
    final BookNoteListPresenter presenter;

    NoteLoadCallback(BookNoteListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ArrayList result) {
        APP.hideProgressDialog();
        if (presenter.isViewAttached()) {
            presenter.getView().getHandler().post(new ApplyNoteBookRunnable(this, result));
        }
    }

    @Override
    public void onError(int code) {
        APP.showToast(R.string.tip_net_error);
        APP.hideProgressDialog();
    }
}
