/*
 * Runs on the "Upload Exp" thread. It builds the upload document from the local records and sends
 * it compressed and encrypted; when there is nothing to send it falls back to a download.
 */
package com.torbedor.iReader.account;

import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.ZipUtil;
import com.torbedor.net.CacheHttpChannel;

class UploadTask implements Runnable {

    final ExperienceSyncManager manager;

    UploadTask(ExperienceSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        ExperienceUploadQueue queue = new ExperienceUploadQueue(manager.userName);
        String upload = queue.buildUploadPayload();
        if (TextUtils.isEmpty(upload)) {
            // Nothing to upload, download the statistics instead
            manager.download();
            return;
        }

        try {
            byte[] data = upload.getBytes("UTF-8");
            // Compresses and then encrypts, the reverse of the order used in parseUploadResult.
            data = ZipUtil.compress(data);
            data = Util.desEncrypt(data, "DES_KEY_PLACEHOLDER");
            // Stored in the manager so stop() or a later upload or download can cancel this
            // request.
            manager.httpTask = new CacheHttpChannel();
            manager.httpTask.setEventListener(manager.uploadListener);
            manager.httpTask.postUncompressed(URL.appendURLParam(URL.URL_EXP_UPLOAD), data);
        } catch (Exception e) {
        }
    }

}
