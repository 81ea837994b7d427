package com.torbedor.iReader.thirdplatform.push;

import com.torbedor.net.CacheHttpChannel;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

/**
 * Reports network latency for a push request. When the small style is used, it also sends a
 * follow-up request built from the title and content.
 */
class PushRequestCallback implements HttpEventListener {

    final PushManager manager;
    final String cid;
    final boolean flag;
    final CacheHttpChannel request;
    final boolean flag2;
    final String title;
    final String content;

    PushRequestCallback(PushManager pushManager, String cidString, boolean notifyAction, CacheHttpChannel reportRequest, boolean showSmall, String titleString, String contentString) {
        manager = pushManager;
        cid = cidString;
        flag = notifyAction;
        request = reportRequest;
        flag2 = showSmall;
        title = titleString;
        content = contentString;
    }

    @Override
    public void onHttpEvent(HttpTask task, int MsgType, Object objValue) {
        switch (MsgType) {
            // On type 7 the small-style flag and the title are both passed on to the latency
            // report.
            case 7:
                manager.reportNetworkLatency(cid, flag, request, flag2, title);
                if (flag2) {
                    CacheHttpChannel imageRequest = new CacheHttpChannel();
                    imageRequest.postFormWithFile(title, null, content, true);
                }
                break;
            case 0:
                // On error the latency is reported without the small-style flag or a title.
                manager.reportNetworkLatency(cid, flag, request, false, null);
                break;
        }
    }
}
