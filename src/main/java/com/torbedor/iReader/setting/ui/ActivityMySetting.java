package com.torbedor.iReader.setting.ui;

import android.os.Bundle;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * The settings home screen (FragmentSetting).
 */
public class ActivityMySetting extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.activity_setting, new FragmentSetting()).commit();
        }
    }
}
