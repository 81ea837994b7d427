/*
 * Handles the reply to a cloud book request. Event 0 shows a network error toast and fails the
 * task. Event 5 parses the JSON reply, tags it as a cloud sync with the book's uuid and cover URL,
 * and hands it to the web bridge's default handler. Other events, and event 5 with a null message,
 * are ignored.
 */
package download;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import org.json.JSONObject;

import app.download2.WebJsBridge;

class CloudSyncListener implements HttpEventListener {
    final CloudBookTask owner;

    CloudSyncListener(CloudBookTask task) {
        this.owner = task;
    }

    @Override
    public void onHttpEvent(HttpTask task, int evtId, Object msg) {
        switch (evtId) {
            case 0:
                APP.showToast(APP.getString(R.string.online_net_error_tip));
                owner.notifyError();
                break;
            case 5:
                if (msg != null) {
                    try {
                        JSONObject o = new JSONObject((String) msg);
                        // getJSONObject throws when "command" or "Data" is absent, which lands in
                        // the catch below; bookCatalog is optional and is tagged only when
                        // present.
                        JSONObject jsonObject = o.getJSONObject("command");

                        JSONObject rawData = jsonObject.getJSONObject("Data");
                        JSONObject bookCatalog = rawData.optJSONObject("bookCatalog");

                        if (bookCatalog != null) {
                            bookCatalog.put("isCloudSync", true);
                            bookCatalog.put("curCoverPath", owner.cloudBook.coverUrl);
                            bookCatalog.put(CloudBookTask.CLOUD_BOOK_PATH_TMP, owner.cloudBook.getOrCreateUuid());
                        }
                        
                        jsonObject.put("isCloudSync", true);
                        jsonObject.put(CloudBookTask.CLOUD_BOOK_PATH_TMP, owner.cloudBook.getOrCreateUuid());
                      
                        WebJsBridge.defaultCallbackHandler.handleDownloadDataWithCloud(jsonObject, false, false, true);

                    } catch (Exception e2) {
                        e2.printStackTrace();
                        // A malformed reply is treated as the book no longer existing: the dialog
                        // offers removal through DeleteBookListener, and the task fails either
                        // way.
                        APP.showDialog(APP.getString(R.string.remove_book), APP.getString(R.string.bookshelf_sync_unfound_book), R.array.alert_btn_d,
                                new DeleteBookListener(this), null);
                        owner.notifyError();
                    }
                }
                break;
        }
    }
  
}
