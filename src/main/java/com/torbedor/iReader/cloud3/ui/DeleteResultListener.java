/*
 * Receives the result of a cloud book deletion for a CloudShelfAdapter. The progress dialog is
 * hidden first, for every event. Event 5 shows a success toast, deletes the record from
 * CloudBookDao by id and posts a RemoveBookRunnable carrying path to the application handler.
 * Event 0 shows a network error toast, and other events do nothing more.
 */
package com.torbedor.iReader.cloud3.ui;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

import app.cloud.CloudBookDao;
import app.cloud.CloudBookDeleter;

class DeleteResultListener implements CloudBookDeleter.DeleteCallback {
    final CloudShelfAdapter host;

    DeleteResultListener (CloudShelfAdapter host) {
        this.host = host;
    }

    @Override
    public void onResult(int event, String id, String path) {
        APP.hideProgressDialog();
        switch (event) {
            // 删除成功
            case 5:
                // 弹出删除成功提示
                APP.showToast(R.string.cloud_book_delete_success);
                // The record is deleted before the row removal is posted; path is later read as
                // comma-separated list indices.
                CloudBookDao.getInstance().deleteBook(id);
                // 在应用的 Handler 上移除列表项
                IreaderApplication.getInstance().getHandler().post(new RemoveBookRunnable(this, path));
                break;
            // 删除失败
            case 0:
                APP.showToast(R.string.tip_net_error);
                break;
        }

    }

}
