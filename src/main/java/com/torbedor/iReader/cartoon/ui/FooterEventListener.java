/*
 * Handles a dialog footer event for the cartoon activity. Code 1 does nothing, and codes 12 and 13
 * delete the book and then finish. Any other code only finishes, through doFinish.
 */
package com.torbedor.iReader.cartoon.ui;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class FooterEventListener implements IDefaultFooterListener {
    final ActivityCartoon activity;

    FooterEventListener(ActivityCartoon a) {
        activity = a;
    }

    @Override
    public void onEvent(int eventCode, Object data) {
        switch (eventCode) {
            case 1:
                break;
            case 12:
            case 13:
                activity.bookCache.deleteBook();
                // falls through to finish
            default:
                activity.doFinish();
                break;
        }
    }
}
