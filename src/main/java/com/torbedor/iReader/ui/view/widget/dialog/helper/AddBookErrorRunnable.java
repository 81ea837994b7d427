/*
 * Handles a failed add on the main thread by showing a toast and then notifying the helper's
 * BookListCallback, if one was given.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

class AddBookErrorRunnable implements Runnable {
    final AddBookCallback callback;
	final int errorCode;
	final String errorMessage;
    
    AddBookErrorRunnable(AddBookCallback callback, int errorCode, String errorMessage) {
        this.callback = callback;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }


    @Override()
    public void run() {
        // Only error code 31206 closes the dialog and uses the fixed repetition toast; any other
        // code shows the server's message and leaves the dialog open.
        if (31206 == this.errorCode) {
            this.callback.dialogController.dismiss();
            APP.showToast(R.string.book_list__general__add_book_repetition_toast);
        } else {
            APP.showToast(this.errorMessage);
        }
        // onError is called for every error code, after the toast.
        if (this.callback.outer.helper.callback != null) {
        	this.callback.outer.helper.callback.onError();
        }
    }
}
