/*
 * Handles the reply to a request that checks for a cloud backup. A network error (0) hides the
 * progress dialog and, unless silent, shows an error toast. A text reply (5) is parsed into code,
 * body and msg. Code 20711 or any other nonzero code leads to a toast when not silent. Code 0
 * opens the restore dialog, except when silent and the manager is not armed; in that case body and
 * msg are stored in pendingRestore and persisted.
 */
package app.bookshelf.sync;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

class RestoreResultListener implements HttpEventListener {
    final CloudSyncManager manager;
    /**
     * Silent requests show no toast and, unless restoreArmed is set, defer the dialog.
     */
    final boolean silent;

    RestoreResultListener(CloudSyncManager manager, boolean silent) {
        this.manager = manager;
        this.silent = silent;
    }

    public void onHttpEvent(HttpTask httpTask, int eventType, Object eventData) {
        if (!this.manager.downloading) {
            switch (eventType) {
                case 0:
                    APP.hideProgressDialog();
                    if (!this.silent) {
                        APP.showToast(R.string.online_net_error_tip);
                        return;
                    }
                    return;
                case 5:
                    APP.hideProgressDialog();
                    // Stays -1 when the reply is not valid JSON, which sends it to the generic
                    // failure branch.
                    int code = -1;
                    String body = null;
                    String msg = null;
                    try {
                        // Absent fields give code 0 and empty strings, so a bare {} reply still
                        // opens the restore dialog with an empty body.
                        JSONObject json = new JSONObject((String) eventData);
                        code = json.optInt("code");
                        body = json.optString("body");
                        msg = json.optString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (code == 20711) {
                        if (!this.silent) {
                            APP.showToast(R.string.bookshelf_sync_restore_book_empty);
                        }
                    } else if (code != 0) {
                        if (!this.silent) {
                            APP.showToast(APP.getString(R.string.bookshelf_sync_restore_fail));
                        }
                    } else if (!this.silent || this.manager.restoreArmed) {
                        this.manager.showRestoreDialog(msg, body, false, this.silent);
                    } else {
                        // A new RestoreState replaces any earlier pending one: field a holds the
                        // body and field b holds the msg.
                        this.manager.pendingRestore = new CloudSyncManager.RestoreState();
                        this.manager.pendingRestore.a = body;
                        this.manager.pendingRestore.b = msg;
                        this.manager.savePendingRestore();
                    }
            }
        }
    }
}
