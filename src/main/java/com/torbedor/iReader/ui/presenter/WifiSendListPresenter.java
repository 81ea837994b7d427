/*
 * Backs the Wi-Fi upload list screen: it shows the files selected in WifiSyncManager and follows
 * sending through broadcasts. onCreate records a show event and registers a WifiSendListReceiver
 * for six actions, and onDestroy unregisters it. The receiver updates the view and sets
 * serverExited. Closing broadcasts ACTION_CLOSE, stopping clears the selection, and deleting
 * records a click event before removing the item.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.local.fileindex.LocalFileItem;
import com.torbedor.iReader.ui.fragment.WifiSendlistFragment;

import wifi.transfer.WifiSyncManager;

public class WifiSendListPresenter extends FragmentPresenter<WifiSendlistFragment> {
    private ActionObservable.ActionReceiver receiver = new WifiSendListReceiver(this);
    /**
     * Set by the receiver on ACTION_WIFI_SERVER_EXIT; once it is set, later last-fail messages
     * raise no alert.
     */
    boolean serverExited;
    private WifiSyncManager sendManager;

    public WifiSendListPresenter(WifiSendlistFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Must be assigned here, because onViewCreated reads the selected items from it and each
        // action method calls it.
        sendManager = WifiSyncManager.getInstance();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "upload_list");
        params.put("page_name", "上传列表");
        params.put("cli_res_type", "show");
        BEvent.showEvent(params, true, null);

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("ACTION_WIFI_SENDING_PROGRESS");
        iFilter.addAction("ACTION_WIFI_SENDING_STATUS");
        iFilter.addAction("ACTION_WIFI_SENDING_DATACHANGED");
        iFilter.addAction("ACTION_WIFI_SENDING_LAST_FAIL");
        iFilter.addAction("ACTION_WIFI_SERVER_EXIT");
        iFilter.addAction("ACTION_CLOSE");
        iFilter.setPriority(1);
        ActionManager.registerBroadcastReceiver(receiver, iFilter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        getView().setItems(sendManager.getSelectedItems());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActionManager.unregisterBroadcastReceiver(receiver);
    }

    public void closeWifiSend() {
        // The receiver registered in onCreate also listens for ACTION_CLOSE and finishes the
        // fragment when it arrives.
        ActionManager.sendBroadcast(new Intent("ACTION_CLOSE"));
    }

    public void stopSending() {
        sendManager.clearSelection();
    }

    public void deleteSendFile(LocalFileItem item) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "upload_list");
        params.put("page_name", "上传列表");
        params.put("cli_res_type", "delete");
        BEvent.clickEvent(params, true, null);
        sendManager.removeItem(item);
    }
}
