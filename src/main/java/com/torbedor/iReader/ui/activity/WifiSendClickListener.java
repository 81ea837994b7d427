/*
 * Reports a click event for the Wi-Fi transfer page, with page fields, a set_up result type and an
 * is_wifi flag, when the view in WifiSendActivity is clicked. It then opens the system Wi-Fi
 * settings screen through that activity.
 */
package com.torbedor.iReader.ui.activity;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.Util;

class WifiSendClickListener implements View.OnClickListener {
    final WifiSendActivity activity;

    WifiSendClickListener(WifiSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EventMapData eventMap = new EventMapData();
        eventMap.page_type = "transfer_wifi";
        eventMap.page_name = "wifi\u4f20\u4e66";
        eventMap.cli_res_type = "set_up";
        ArrayMap<String, String> ext = new ArrayMap<>();
        // The flag is the string "true" only when Device.getNetType() returns 3; any other value
        // gives "false".
        ext.put("is_wifi", (Device.getNetType() == 3 ? "true" : "false"));
        eventMap.ext = ext;
        Util.clickEvent(eventMap);
        Intent it = new Intent(Settings.ACTION_WIFI_SETTINGS);
        activity.startActivity(it);
    }
}
