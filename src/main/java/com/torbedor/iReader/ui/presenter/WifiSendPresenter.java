/*
 * Tracks, for each sending device, the client file names the Wi-Fi receive screen still expects.
 * WifiSendReceiver fills deviceFiles from file-list broadcasts and trims it as files arrive.
 * hasNoPendingFiles reports whether anything is still outstanding. Receivers are attached only
 * through registerReceivers and unregisterReceivers, which the owner must call as a pair.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.IntentFilter;
import android.os.Bundle;

import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.ui.activity.WifiSendActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class WifiSendPresenter extends BasePresenter<WifiSendActivity> {
    /**
     * Both update methods keep the rule that no device maps to an empty list.
     */
    HashMap<String, ArrayList<String>> deviceFiles = new HashMap<>();
    private ActionObservable.ActionReceiver receiver = new WifiSendReceiver(this);

    public WifiSendPresenter(WifiSendActivity view) {
        super(view);
    }

    public void registerReceivers(Bundle savedState) {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("ACTION_WIFI_RECEIVE_FILE");
        iFilter.addAction("ACTION_WIFI_RECEIVE_FILELIST");
        ActionManager.registerBroadcastReceiver(receiver, iFilter);
    }

    public void unregisterReceivers() {
        ActionManager.unregisterBroadcastReceiver(receiver);
    }

    /**
     * Sums the list sizes across all devices. An empty map gives 0 and returns true; a single
     * device with one file gives 1 and returns false.
     */
    public boolean hasNoPendingFiles() {
        boolean ret = false;
        int size = 0;
        Collection<ArrayList<String>> listCol = deviceFiles.values();
        for (ArrayList<String> list : listCol) {
            size += list.size();
        }
        if (size == 0) {
            ret = true;
        }
        return ret;
    }

    void updateDeviceFiles(String device, ArrayList<String> fileList) {
        // A null or empty list drops the device instead of storing an empty entry.
        if (fileList != null && !fileList.isEmpty()) {
            deviceFiles.put(device, fileList);
        } else {
            deviceFiles.remove(device);
        }
    }

    void removeDeviceFile(String device, String clientFileName) {
        ArrayList<String> deviceFileList = deviceFiles.get(device);
        if (deviceFileList != null) {
            // Removes the first matching name. A device whose list becomes empty is dropped, and
            // an unknown device is ignored.
            deviceFileList.remove(clientFileName);
            if (deviceFileList.size() == 0) {
                deviceFiles.remove(device);
            }
        }
    }
}
