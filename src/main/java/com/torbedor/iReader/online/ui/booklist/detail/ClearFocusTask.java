/*
 * Ends a pending focus request by clearing focusPending and removing focus from whichever edit box
 * isCommentFocus selects, then shows a toast; it mirrors RestoreFocusTask, which gives focus back
 * instead.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

class ClearFocusTask implements Runnable {

    final ViewReplenishContainer container;

    ClearFocusTask(ViewReplenishContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        this.container.focusPending = false;
        if (this.container.isCommentFocus && this.container.commentEdit != null) {
            this.container.commentEdit.clearFocus();
        } else if (!this.container.isCommentFocus && this.container.replyEdit != null) {
            this.container.replyEdit.clearFocus();
        }
        APP.showToast(R.string.open_book_drm_no_net);
    }
}
