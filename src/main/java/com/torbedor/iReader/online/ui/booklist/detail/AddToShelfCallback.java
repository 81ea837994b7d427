/*
 * Handles the reply to an add-to-shelf network request made from the book list page. A failure
 * code shows a toast, while a delivered response has its "command" object marked for shelf-only
 * adding and passed to the shared WebJsBridge download handler. Both handled codes close the
 * page's progress dialog.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.NetCallback;
import com.torbedor.net.HttpTask;

import app.download2.WebJsBridge;

import org.json.JSONObject;

class AddToShelfCallback implements NetCallback {
    final BookListInfo outerPage;

    AddToShelfCallback(BookListInfo outerPage) {
        this.outerPage = outerPage;
    }

    @Override
    public void onResult(int what, Object object) {
        // Code 0 is handled as failure and 5 as a delivered response body. Any other code is
        // ignored and leaves the progress dialog showing.
        switch (what) {
            case 0:
                APP.showToast(APP.getString(R.string.booklist_detail_add_shelf_fail));
                outerPage.progressDialog.dismissDialog();
                break;
            case 5:
                outerPage.progressDialog.dismissDialog();
                if (object != null) {
                    // A body that is not a String or not JSON, or that lacks a "command" object,
                    // throws here and ends in the failure toast.
                    try {
                        String response = (String) object;
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject commandJson = jsonObject.getJSONObject("command");
                        commandJson.put("jsonClientAddToBookshelfOnly", true);
                        WebJsBridge.defaultCallbackHandler.handleDownloadDataWithCloud(commandJson, false, false, false);
                    } catch (Exception e) {
                        APP.showToast(APP.getString(R.string.booklist_detail_add_shelf_fail));
                    }
                }
                break;
            default:
                break;
        }
    }
}
