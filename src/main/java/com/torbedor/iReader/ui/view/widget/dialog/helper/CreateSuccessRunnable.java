/*
 * Finishes a successful list create on the main thread: it hides the keyboard, closes the dialog,
 * shows a toast based on result.times and passes the new list id to the caller's callback.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.UiUtil;

import booklist.ValueResult;

class CreateSuccessRunnable implements Runnable {
    final CreateResultCallback callback;
	final ValueResult<Integer> result;
    
    CreateSuccessRunnable(CreateResultCallback callback, ValueResult<Integer> result) {
        this.callback = callback;
        this.result = result;
    }
    
    @Override
    public void run() {
    	UiUtil.hideVirtualKeyboard(APP.getAppContext(),
    			this.callback.outer.inputView);
        this.callback.outer.dialogController.dismiss();
        // A times value of 0 or 1 gives the plain success toast; any other value is formatted into
        // the divide-parts string, so a times of 3 puts 3 into that message.
        if (result.times == 1 || this.result.times == 0) {
            APP.showToast(R.string.booklist_create_success);
        } else {
            APP.showToast(String.format(APP.getString(R.string.booklist_create_divide_parts), result.times));
        }
        if (this.callback.outer.callback != null) {
        	this.callback.outer.callback.onSuccess(this.result.id);
        }
    }
}
