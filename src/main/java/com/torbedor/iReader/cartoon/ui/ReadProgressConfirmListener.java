/*
 * Answers the read-progress dialog: only event 11 reopens the current book at the chapter and page
 * held in the position array from the prompt task. Event 1, any other event and a null book cache
 * do nothing.
 */
package com.torbedor.iReader.cartoon.ui;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class ReadProgressConfirmListener implements IDefaultFooterListener {

    final ReadProgressPromptTask prompt;
    final int[] pagePosition;

    ReadProgressConfirmListener(ReadProgressPromptTask parent, int[] position) {
        prompt = parent;
        pagePosition = position;
    }

    @Override
    public void onEvent(int event, Object msg) {
        boolean confirm = false;
        if (event == 1) {
            // Cancel
            confirm = false;
        } else {
            // Confirm
            confirm = event == 11;
        }

        if (confirm) {
            if (prompt.activity.bookCache != null) {
                // Index 0 is the chapter number and index 1 the page, as the prompt text uses
                // them.
                prompt.activity.openBook(prompt.activity.bookCache.getBookId(), pagePosition[0],
                        pagePosition[1]);
            }
        }
    }

}
