/*
 * Observer for a chapter-pack download that reacts only to failure, toasting the task's bookPath
 * followed by the failure text; completion triggers nothing here.
 */
package com.torbedor.iReader.Entrance;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

import app.task.Observer2;
import app.task.Subject;

class ChapPackDownloadCallback implements Observer2 {
    final ChapPackDownloadTask task;
    ChapPackDownloadCallback(ChapPackDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onNotify(Subject subject, boolean completed, Object arg) {
        if (!completed) // 任务失败
            APP.showToast( task.bookPath + APP.getString(R.string.download_fail));
    }

}
