/*
 * Turns Wi-Fi sending broadcasts into updates on WifiSendListPresenter's view, and ignores all of
 * them while no view is attached. A progress or status broadcast carries a serialized
 * LocalFileItem under "item", a data change carries a list under "list", and a last-fail broadcast
 * carries a message under "msg".
 */
package com.torbedor.iReader.ui.presenter;

import android.content.Context;
import android.content.Intent;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.local.fileindex.LocalFileItem;

import java.util.List;

class WifiSendListReceiver extends ActionObservable.ActionReceiver {
    final WifiSendListPresenter presenter;

    WifiSendListReceiver(WifiSendListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (  !presenter.isViewAttached() ) {
            return;
        }

        // Actions not listed below fall through with no effect.
        switch (intent.getAction()) {
            case "ACTION_WIFI_SENDING_PROGRESS":
                LocalFileItem item = (LocalFileItem) intent.getExtras().getSerializable("item");
                presenter.getView().updateProgress(item);
                break;
            case "ACTION_WIFI_SENDING_STATUS":
                item = (LocalFileItem) intent.getExtras().getSerializable("item");
                presenter.getView().updateStatus(item);
                break;
            case "ACTION_WIFI_SENDING_DATACHANGED":
                List list = (List) intent.getExtras().getSerializable("list");
                presenter.getView().setItems(list);
                break;
            case "ACTION_WIFI_SENDING_LAST_FAIL":
                // Once the server-exit alert has been shown, failure messages are dropped, so only
                // that alert appears.
                if (!presenter.serverExited) {
                    presenter.getView().showAlert(intent.getExtras().getString("msg"));
                }
                break;
            case "ACTION_CLOSE":
                presenter.getView().finish();
                break;
            case "ACTION_WIFI_SERVER_EXIT":
                String msg = presenter.getView().getResources().getString(R.string.wifi_client_server_exit);
                presenter.getView().showAlert(msg);
                // The flag is set after the alert, so it affects only later broadcasts.
                presenter.serverExited = true;
                break;
        }
    }
}
