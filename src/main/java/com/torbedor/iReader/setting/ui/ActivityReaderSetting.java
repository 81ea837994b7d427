package com.torbedor.iReader.setting.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * Reader settings: the intent's "setting_type" picks the screen, "cartoon", "chm", "pdf" or
 * anything else for the default (TXT/EPUB) one.
 */
public class ActivityReaderSetting extends ActivityBase {
    protected FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        if (savedInstanceState != null) {
            return;
        }
        String type = getIntent().getStringExtra("setting_type");
        if ("pdf".equals(type)) {
            addPdfSettingFragment(type);
            return;
        }
        Fragment fragment;
        if ("cartoon".equals(type)) {
            fragment = new FragmentSettingCartoon();
        } else if ("chm".equals(type)) {
            fragment = new FragmentSettingCHM();
        } else {
            fragment = new FragmentSettingDefault();
        }
        fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.activity_setting, fragment, type);
        fragmentTransaction.commit();
    }

    public void addPdfSettingFragment(String tag) {
        fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.activity_setting, new FragmentSettingPDF(), tag);
        fragmentTransaction.commit();
    }
}
