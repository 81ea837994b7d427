package com.torbedor.iReader.thirdplatform.push;

import com.torbedor.net.CacheHttpChannel;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

/**
 * Reports network latency for a test download a push asked for. When the push asks for the body to
 * be uploaded, it also posts the downloaded file to the upload address.
 */
class PushRequestCallback implements HttpEventListener {

    final PushManager manager;
    final String cid;
    final boolean withPing;
    final CacheHttpChannel request;
    final boolean uploadBody;
    final String uploadUrl;
    final String filePath;

    PushRequestCallback(PushManager pushManager, String cidString, boolean addPing, CacheHttpChannel reportRequest, boolean uploadFile, String uploadTo, String path) {
        manager = pushManager;
        cid = cidString;
        withPing = addPing;
        request = reportRequest;
        uploadBody = uploadFile;
        uploadUrl = uploadTo;
        filePath = path;
    }

    @Override
    public void onHttpEvent(HttpTask task, int MsgType, Object objValue) {
        switch (MsgType) {
            // On type 7 the upload flag and the upload address are both passed on to the latency
            // report.
            case 7:
                manager.reportNetworkLatency(cid, withPing, request, uploadBody, uploadUrl);
                if (uploadBody) {
                    CacheHttpChannel uploadRequest = new CacheHttpChannel();
                    uploadRequest.postFormWithFile(uploadUrl, null, filePath, true);
                }
                break;
            case 0:
                // On error the latency is reported without the upload flag or an upload address.
                manager.reportNetworkLatency(cid, withPing, request, false, null);
                break;
        }
    }
}
