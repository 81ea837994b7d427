/*
 * Callback pair that receives the affected DownloadData when a download starts and when it stops.
 */
package download.callback;

import com.torbedor.iReader.batch.model.DownloadData;

public interface DownloadDataCallback {
    void onDownloadStart(DownloadData downloadData);
    void onDownloadStop(DownloadData downloadData);
}
