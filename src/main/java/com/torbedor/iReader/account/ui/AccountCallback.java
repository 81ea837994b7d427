/*
 * Reports to the owning upload task's manager whether a network task succeeded. Task 5 carries an
 * ID string that TaskReporter judges; task 0 always counts as failure; any other task code is
 * ignored.
 */
package com.torbedor.iReader.account.ui;

import com.torbedor.iReader.task.TaskReporter;
import com.torbedor.net.NetCallback;

/**
 * 帐号页面网络请求回调
 */
class AccountCallback implements NetCallback {

    final ReadTimeUploadTask owner;

    AccountCallback(ReadTimeUploadTask uploadTask) {
        this.owner = uploadTask;
    }

    @Override
    public void onResult(int task, Object data) {
        switch (task) {
            case 5:
                // Task 5 must deliver a String, since any other type makes this cast throw
                // ClassCastException.
                final String recommendID = (String) data;
                final boolean success = TaskReporter.isUploadSuccess(recommendID);
                owner.manager.finishUpload(success);
                break;
            case 0:
                owner.manager.finishUpload(false);
                break;
            default:
                break;
        }

    }
}
