/*
 * Receives the create-list result from BookListManager and posts CreateSuccessRunnable or
 * CreateErrorRunnable to the application handler so the UI work runs there.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import com.torbedor.iReader.app.IreaderApplication;

import booklist.BookListManager;
import booklist.ValueResult;

class CreateResultCallback implements BookListManager.CreateBookListCallback {
    final CreateDialogListener outer;

    CreateResultCallback(CreateDialogListener outer) {
        this.outer = outer;
    }

    @Override
    public void onCreateSuccess(ValueResult<Integer> result) {
        IreaderApplication.getInstance().getHandler().post(new CreateSuccessRunnable(this, result));
    }

    @Override
    public void onCreateError(int errorCode, String errorMessage) {
        // The flag is cleared right away on the calling thread so the user can retry with the same
        // dialog; on success it is left set.
        this.outer.creating[0] = false;
        IreaderApplication.getInstance().getHandler().post(new CreateErrorRunnable(this, errorCode, errorMessage));
    }
}
