/*
 * Handles footer events of the phone time dialog built by PhoneTimeTip.showDialog: event code 11
 * opens the system date settings screen and records a "set_time" click, event code 12 records a
 * "cancel" click, and any other code is ignored.
 */
package com.torbedor.iReader.globalDialog;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

final class DateSettingsFooterListener implements IDefaultFooterListener {

    final Activity activity;

    DateSettingsFooterListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(int arg0, Object arg1) {
        switch(arg0) {
            case 11:
                Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                activity.startActivity(intent);
                PhoneTimeTip.sendClickEvent("set_time");
                break;
            case 12:
                PhoneTimeTip.sendClickEvent("cancel");
                break;
        }
    }
}
