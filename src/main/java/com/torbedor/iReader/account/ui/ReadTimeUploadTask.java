/*
 * Performs one upload on a worker thread. It claims the manager's uploading flag, builds the
 * payload and starts a CachingHttpTask request with an AccountCallback built from this task. The
 * listed exceptions call finishUpload(false), which releases the flag.
 */
package com.torbedor.iReader.account.ui;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.CachingHttpTask;

import java.util.Map;

import org.json.JSONException;

class ReadTimeUploadTask implements Runnable {
    final ReadTimeManager manager;

    ReadTimeUploadTask(ReadTimeManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            synchronized (this) {
                // Returns without doing anything when an upload is already marked in progress.
                if (this.manager.isUploading()) {
                    return;
                }
                // The flag is set before the payload is built, so later calls to uploadReadTime or
                // addReadTime see an upload in progress.
                this.manager.uploading = true;
            }
            Map<String, String> params = this.manager.buildReadTimePayload();
            // When request returns normally, this method does not call finishUpload, so the flag
            // stays set here.
            new CachingHttpTask(new AccountCallback(this)).request(URL.appendURLParamNoSign(URL.URL_UPLOAD_EXPERIENCE_READ), params);
        } catch (JSONException e1) {
            // Each caught exception releases the flag without clearing the table, so the stored
            // rows are kept for a later attempt.
            this.manager.finishUpload(false);
            e1.printStackTrace();
        } catch (IllegalArgumentException e2) {
            this.manager.finishUpload(false);
            e2.printStackTrace();
        } catch (IndexOutOfBoundsException e3) {
            this.manager.finishUpload(false);
            e3.printStackTrace();
        }
    }
}
