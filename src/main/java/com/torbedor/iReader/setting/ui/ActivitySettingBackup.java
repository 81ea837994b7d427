package com.torbedor.iReader.setting.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * Backup and restore settings (FragmentSettingBackup).
 */
public class ActivitySettingBackup extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.activity_setting, new FragmentSettingBackup()).commit();
        }
    }

    /** The screen's messages (e.g. 2004, a restore done) go on to its page and presenter. */
    @Override
    protected void onHandleMessage(Message msg) {
        Fragment page = getFragmentManager().findFragmentById(R.id.activity_setting);
        if (page instanceof AbsFragmentSetting) {
            ((AbsFragmentSetting) page).handleMessage(msg);
        }
    }
}
