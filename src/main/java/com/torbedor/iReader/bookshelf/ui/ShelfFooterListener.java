/*
 * Handles dialog footer events, acting only on type 11 with a non-null folder name that is not
 * already taken. It then shows a processing dialog, starts CreateFolderTask on a new thread and
 * adds feature task 2.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class ShelfFooterListener implements IDefaultFooterListener {
    final BookShelfFragment fragment;

    ShelfFooterListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(int type, Object object) {
        if (type == 11) {
            if (object == null) {
                return;
            }
            String folderName = ((String) object);
            // A taken name returns without feedback from this listener and starts no thread.
            if (fragment.isFolderNameTaken(folderName)) {
                return;
            }
            fragment.showProgress(APP.getString(R.string.bksh_dialog_processing));
            new Thread(new CreateFolderTask(this, folderName)).start();
            TaskMgr.getInstance().addFeatureTask(2);
        }
    }
}
