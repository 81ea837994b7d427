/*
 * Routes the network result of a DRM pack token request to its task. Status 0 logs the message and
 * fails. Status 5 completes only if parseResponse accepts the body. Other statuses are ignored.
 */
package app.eltetro;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.NetCallback;

class DrmPackTokenCallback implements NetCallback {

    final DrmPackTokenTask task;

    DrmPackTokenCallback(DrmPackTokenTask task) {
        this.task = task;
    }

    @Override
    public void onResult(int status, Object value) {
        switch (status) {
            case 0:
                LOG.E("DRM_PACK", value == null ? "" : (String) value);
                task.fail();
                break;

            case 5:
                // The value is cast to String, and parsing also writes the token files.
                boolean success = task.parseResponse((String) value);
                if (success)
                    task.complete();
                else
                    task.fail();
                break;

            default:
                break;
        }
    }
}
