/*
 * Handles the obtain action of an idea-task dialog: onObtain sends an HTTP request to the
 * task-reward URL formatted with taskId and hands the result to an IdeaTaskRewardCallback, which
 * reads toastMsg back from this listener.
 */
package com.torbedor.iReader.BroadcastReceiver;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.ui.window.IdeaTaskDilaog;
import com.torbedor.net.CacheHttpChannel;

class IdeaTaskObtainListener implements IdeaTaskDilaog.IObtainListener {

    final NorrevoBroadcastReceiver receiver;
    final String toastMsg;
    final String taskId;

    IdeaTaskObtainListener(NorrevoBroadcastReceiver receiver, String toastMsg, String taskId) {
        this.receiver = receiver;
        this.toastMsg = toastMsg;
        this.taskId = taskId;
    }

    @Override
    public void onObtain() {
        CacheHttpChannel channel = new CacheHttpChannel();
        channel.setHttpEventListener(new IdeaTaskRewardCallback(this));
        channel.requestUrl(URL.appendURLParam(String.format(URL.URL_TASK_REWARDED, taskId)));
    }
}
