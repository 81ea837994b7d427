/*
 * Network callback for one upload, holding the account, day and payload that were sent. State 0
 * flushes the queued records. State 5 replaces the local records with the payload when
 * TaskReporter accepts the response, and then flushes. Any other code changes nothing.
 */
package com.torbedor.iReader.task;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.NetCallback;

class UploadCallback implements NetCallback {

    // 本次上传的用户名、日期及上报数据
    final String account;
    final String dateStr;
    final String postJson;
    final TaskMgr taskMgr;
    
    UploadCallback(TaskMgr taskMgr, String account, String dateStr, String postJson) {
        this.taskMgr = taskMgr;
        this.account = account;
        this.dateStr = dateStr;
        this.postJson = postJson;
    }

    @Override
    public void onResult(int stateCode, Object perform) {
        switch (stateCode) {
            case 0:
                taskMgr.flushPendingTasks();
                LOG.E(TaskMgr.TAG, "doUpload fail");
                break;
            case 5:
                String json = (String) perform;
                // 成功才替换本地数据
                if (TaskReporter.isUploadSuccess(json)) {
                    taskMgr.replaceTaskDb(account, dateStr, postJson);
                }
                // The flush runs for an accepted and a rejected response alike, so the uploading
                // flag is cleared either way.
                taskMgr.flushPendingTasks();
                LOG.I(TaskMgr.TAG, "do Uploading success\n");
                break;
            default:
                break;
        }
    }
}
