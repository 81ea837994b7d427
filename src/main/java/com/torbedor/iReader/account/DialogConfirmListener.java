/*
 * Adapts a Runnable to the dialog footer listener. The task runs only when the clicked button id
 * is 11, and every other button is ignored.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

final class DialogConfirmListener implements IDefaultFooterListener {
    final Runnable confirmTask;

    DialogConfirmListener(Runnable confirmTask) {
        this.confirmTask = confirmTask;
    }

    @Override
    public void onEvent(int whichOne, Object result) {
        if (confirmTask != null && whichOne == 11) {
            confirmTask.run();
        }
    }
}
