/*
 * Passes HTTP client events to its StreamTask: event 0 fails it, 7 completes it, 8 does nothing,
 * and 10 carries a header map that is checked for a video content type.
 */
package video.stream;

import android.text.TextUtils;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import java.util.HashMap;

class TaskListener implements HttpEventListener {
    
    final StreamTask owner;

    TaskListener(StreamTask task){
        owner = task;
    }
    @Override
    public void onHttpEvent(HttpTask task, int event, Object param) {
        switch (event) {
        case 0:
            owner.fail();
            break;

        case 7:
            owner.onDownloaded();
            break;

        case 8:
            owner.onIdle();
            break;

        case 10:
            // Redirect headers are skipped, so only the final response's type is checked.
            if (task.isRedirect()) {
                break;
            }
            @SuppressWarnings("unchecked")
            final String contentType = ((HashMap<String,String>)param).get("content-type");
            // A missing or non-video type flags the task and cancels the transfer, so its reads
            // throw.
            if(TextUtils.isEmpty(contentType) || !contentType.contains("video")){
                owner.contentTypeError = true;
                task.cancel();
            }
            break;
        }
    }
}
