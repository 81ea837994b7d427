/*
 * Routes the network result of a DRM token request to DrmTokenTask. It fills the task's error
 * fields before failing, so observers receive them in a DrmResultInfo.
 */
package app.eltetro;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.core.drm.DrmFilePaths;
import com.torbedor.net.NetCallback;

class DrmTokenCallback implements NetCallback {

    final DrmTokenTask task;

    DrmTokenCallback(DrmTokenTask task) {
        this.task = task;
    }

    @Override
    public void onResult(int status, Object value) {
        switch (status) {
            case 0:
                LOG.E("DRM", value == null ? "" : (String) value);
                // Transport failures get code -9527 and the raw value as message, whereas
                // parseResponse stores the server's own code.
                task.errorCode = -9527;
                task.errorMessage = value == null ? null : (String) value;
                task.fail();
                break;

            case 5:
                // Same shortcut as requestToken: an unforced chapter request whose token file
                // already exists completes without parsing the reply.
                if (task.isChapter() && !task.forceNetwork && FILE.isExist(DrmFilePaths.getValviVioFilePath(task.bookId, task.chapterId))) {
                    task.complete();
                } else {
                    boolean success = task.parseResponse((String) value);
                    if (success)
                        task.complete();
                    else
                        task.fail();
                }
                break;

            default:
                break;
        }
    }

}
