/*
 * Handles Wi-Fi receive broadcasts for WifiSendPresenter while its view exists. A file-list
 * broadcast replaces that device's pending list. A received file is analyzed as a local book,
 * announced to the app as message 213 with its base name, removed from the device's pending list
 * and shown on the view. A client-exit action drops the device's pending files.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.idea.ActionObservable;

import app.book.LocalFileItem;
import app.book.local.LocalBookAnalyzer;

import java.io.File;
import java.util.ArrayList;

/**
 * 接收导入broadcast.
 */
class WifiSendReceiver extends ActionObservable.ActionReceiver {
    final WifiSendPresenter presenter;

    WifiSendReceiver(WifiSendPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (presenter.getView() == null) {
            return;
        }

        switch (intent.getAction()) {
            case "ACTION_WIFI_RECEIVE_FILELIST":
                String device = intent.getStringExtra("device");
                ArrayList<String> fileList = intent.getStringArrayListExtra("list");
                presenter.updateDeviceFiles(device, fileList);
                break;
            case "ACTION_WIFI_RECEIVE_FILE":
                LocalBookAnalyzer la = new LocalBookAnalyzer();
                LocalFileItem bi = new LocalFileItem(
                        new File(intent.getStringExtra("file")));
                bi.checked = true;
                la.analyzeBook(bi, true, false);

                Message msg = new Message();
                msg.what = 213;
                msg.obj = (null == bi) ? "" : bi.baseName;
                APP.sendMessage(msg);

                // The variable device was declared in the first case; switch cases share one
                // scope, so it is reassigned here from this intent.
                device = intent.getStringExtra("device");
                String clientFileName = intent.getStringExtra("clientFileName");

                // The pending list is matched on clientFileName, while fileName below is only used
                // for display.
                presenter.removeDeviceFile(device, clientFileName);

                String fileName = intent.getStringExtra("fileName");
                presenter.getView().showFileReceived(fileName);

                break;
            case "ACTION_WIFI_CLIENT_EXIT":
                device = intent.getStringExtra("device");
                presenter.deviceFiles.remove(device);
                break;
        }
    }
}
