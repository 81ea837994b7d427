/*
 * Handles the reservation delete result. The progress dialog is hidden for every code, then code 0
 * shows a network error and code 5 shows success and posts a DeleteRefreshRunnable to the
 * application handler.
 */
package com.torbedor.iReader.cloud3.ui;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import app.cloud.CloudReserveDeleter;

/**
 * 删除预定请求回调
 */
class DeleteResultCallback implements CloudReserveDeleter.ReserveDeleteCallback {
	final CloudBookAdapter adapter;

	DeleteResultCallback(CloudBookAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onResult(int code, String msg, String url) {
		APP.hideProgressDialog();
		switch (code) {
		case 0:
			APP.showToast(R.string.tip_net_error);
			break;
		case 5:
			APP.showToast(R.string.cloud_book_delete_success);
			IreaderApplication.getInstance().getHandler().post(new DeleteRefreshRunnable(this));
			break;
		// Any other code only dismisses the dialog; the list and the selections are left
		// unchanged.
		default:
			break;
		}
	}
}
