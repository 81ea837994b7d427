/*
 * Reacts to events from an upload's channel and forwards every one of them to the uploader's
 * callback.
 */
package com.torbedor.net;

import com.torbedor.iReader.tools.FILE;

class UploadListener implements HttpEventListener {
    final MultipartUploader uploader;

    UploadListener(MultipartUploader u) {
        uploader = u;
    }

    @Override
    public void onHttpEvent(HttpTask t, int type, Object arg) {
        switch (type) {
        case 5:
            // On event type 5 the file is deleted when deleteAfterUpload is set and chunkIndex is
            // 0 or equals chunkCount. The delete happens before the callback hears the event.
            if (uploader.chunkIndex == 0 || uploader.chunkIndex == uploader.chunkCount) {
                if (uploader.deleteAfterUpload) {
                    FILE.delete(uploader.filePath);
                }
            }
            break;

        default:
            break;
        }
        if (uploader.callback != null) {
            uploader.callback.onEvent(type, arg);
        }
    }
}
