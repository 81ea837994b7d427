package com.torbedor.iReader.setting.ui;

import android.os.Bundle;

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
}
