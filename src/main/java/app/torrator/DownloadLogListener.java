/*
 * Logs download events with code 0, writing the event data, or a fallback message when the data is
 * null; other codes are ignored.
 */
package app.torrator;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

final class DownloadLogListener implements HttpEventListener {

    @Override
    public void onHttpEvent(HttpTask task, int event, Object data) {
        switch (event) {
            case 0:
                LOG.I("download", data == null ? "download error" : data.toString());
                break;
            default:
                break;
        }
    }
}
