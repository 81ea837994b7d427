/*
 * Processes the HTTP events of a restore download. An error event (0), or any failure while
 * unpacking, hides the dialog and shows a failure toast worded for either a bookshelf restore or a
 * general one. A data event (6) decompresses the bytes, decodes them as UTF-8, passes the text
 * through Util.encrypt and parses it with fastjson into shelf entries. Those entries are merged
 * with the current shelf in the given mode, saved, and reloaded into the cache. Once the manager's
 * downloading flag is set, all events are dropped.
 */
package app.bookshelf.sync;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.ZipUtil;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import java.util.List;

class RestoreDataListener implements HttpEventListener {
    final CloudSyncManager manager;
    /**
     * Merge mode handed to mergeShelf; the dialog listeners pass 0 or 1.
     */
    final int mode;
    final boolean bookshelfRestore;
    /**
     * When true, a new sync starts after a successful restore.
     */
    final boolean refresh;

    RestoreDataListener(CloudSyncManager manager, int mode, boolean bookshelfRestore, boolean refresh) {
        this.manager = manager;
        this.mode = mode;
        this.bookshelfRestore = bookshelfRestore;
        this.refresh = refresh;
    }

    public void onHttpEvent(HttpTask httpTask, int eventType, Object eventData) {
        // CancelListener sets this flag, so nothing from a cancelled request reaches the switch.
        if (!this.manager.downloading) {
            // Event types other than 0 and 6 match no case and do nothing.
            switch (eventType) {
                case 0:
                    // Error downloading restore data
                    APP.hideProgressDialog();
                    APP.showToast(this.bookshelfRestore
                            ? R.string.bookshelf_sync_restore_bookshelf_fail
                            : R.string.bookshelf_sync_restore_fail);
                    return;

                case 6:
                    try {
                        // Decompress the restore data
                        byte[] decompressed = ZipUtil.decompress((byte[]) eventData);
                        // Decode the text, pass it through Util.encrypt and parse the entries
                        String json = new String(decompressed, "UTF-8");
                        // The parser expects the result of Util.encrypt to be a JSON array of
                        // ShelfEntry objects; anything else throws and ends in the failure toast.
                        String decrypted = Util.encrypt(json);
                        List<CloudSyncManager.ShelfEntry> entries = JSON.parseArray(decrypted, CloudSyncManager.ShelfEntry.class);

                        // Merge with existing shelf
                        List mergedList = this.manager.mergeShelf(entries, this.mode);

                        // The merged list replaces the stored shelf as a whole.
                        this.manager.shelfStore.save(mergedList);

                        // Reloading after the save makes the cache hold the merged shelf.
                        this.manager.loadCache();
                        APP.hideProgressDialog();

                        APP.showToast(bookshelfRestore
                                ? R.string.bookshelf_sync_restore_success_tip2
                                : R.string.bookshelf_sync_restore_success);

                        // Message 10111 is sent only while the manager's restoreArmed flag is set.
                        if (this.manager.restoreArmed) {
                            APP.sendEmptyMessage(10111);
                        }

                        ArrayMap<String, String> statParams = new ArrayMap<>();
                        statParams.put("page_type", "recovery");
                        statParams.put("cli_res_type", "recovery");
                        statParams.put("status", "finish");
                        BEvent.clickEvent(statParams, true, null);

                        if (this.refresh) {
                            this.manager.startSync(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        APP.hideProgressDialog();
                        APP.showToast(bookshelfRestore
                                ? R.string.bookshelf_sync_restore_bookshelf_fail
                                : R.string.bookshelf_sync_restore_fail);
                    }
                    break;
            }
        }
    }
}
