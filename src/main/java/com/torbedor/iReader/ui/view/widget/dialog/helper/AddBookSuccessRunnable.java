/*
 * On the main thread, closes the dialog after a successful add, shows the success toast and passes
 * the id of the list that received the books to the helper's callback.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

class AddBookSuccessRunnable implements Runnable {
    final AddBookCallback callback;
    
    AddBookSuccessRunnable(AddBookCallback callback) {
        this.callback = callback;
    }
    
    @Override()
    public void run() {
        this.callback.dialogController.dismiss();
        APP.showToast(R.string.book_list__general__add_book_success_toast);
        if (this.callback.outer.helper.callback != null) {
        	this.callback.outer.helper.callback.onSuccess(this.callback.itemId);
        }
    }
}
