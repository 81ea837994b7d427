/*
 * Finishes a pending focus request by clearing focusPending and focusing the chosen edit box: the
 * comment box always gets the keyboard, while the reply box gets it only when showKeyboardOnFocus
 * is set.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

class RestoreFocusTask implements Runnable {

    final ViewReplenishContainer container;

    RestoreFocusTask(ViewReplenishContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        this.container.focusPending = false;
        if (this.container.isCommentFocus && this.container.commentEdit != null) {
            this.container.focusAndShowKeyboard(this.container.commentEdit);
        } else if (!this.container.isCommentFocus && this.container.replyEdit != null) {
            this.container.replyEdit.requestFocus();
            if (this.container.showKeyboardOnFocus) {
                this.container.focusAndShowKeyboard(this.container.replyEdit);
            }
        }
    }
}
