/*
 * Receives the remote theme list for ActivitySkin. Code 0 shows a network-error toast, code 5
 * rebuilds and shows the list, and both hide the progress dialog; any other code changes nothing
 * and leaves the dialog up.
 */
package com.torbedor.iReader.fileDownload.UI;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.FileDownloadListLoader;
import com.torbedor.iReader.fileDownload.FileProperty;

import java.util.ArrayList;

class DownloadCallback implements FileDownloadListLoader.ListCallback {
    final ActivitySkin activity;

    DownloadCallback(ActivitySkin activity) {
        this.activity = activity;
    }


    @Override
    public void onResult(int what, ArrayList<FileProperty> list) {
        switch (what) {
            // 请求失败
            case 0: {
                APP.showToast(R.string.tip_net_error);

                APP.hideProgressDialog();
            }
            break;

            // 主题列表获取完成
            case 5: {
                APP.showToast(R.string.theme_list_over);

                final ArrayList<FileProperty> listData = activity.buildThemeList(list);

                // Passing false posts the adapter update through runOnUiThread, so the view is
                // updated on the UI thread whichever thread delivers this callback.
                activity.showThemeList(false, listData);

                APP.hideProgressDialog();
            }
            break;

            default: {
            }
            break;
        }

    }
}
