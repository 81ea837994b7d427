/*
 * Pool job that claims the upload by setting uploading and then runs TaskMgr.uploadTaskJson for
 * the account. It does nothing if an upload is already marked as running or the account is empty.
 */
package com.torbedor.iReader.task;

import android.text.TextUtils;

class UploadTasksRunnable implements Runnable {

    final String account;
    final TaskMgr taskMgr;

    UploadTasksRunnable(TaskMgr taskMgr, String account) {
        this.taskMgr = taskMgr;
        this.account = account;
    }

    @Override
    public void run() {
        if (!taskMgr.uploading && !TextUtils.isEmpty(account)) {
            taskMgr.uploading = true;
            taskMgr.uploadTaskJson(account);
        }
    }
}
