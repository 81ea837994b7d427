/*
 * Shows the backup and restore entries and hands their clicks to a SettingBackupPresenter. The
 * presenter is attached in the constructor, so it exists before onCreate inflates and binds the
 * two preferences.
 */
package com.torbedor.iReader.setting.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.theme.listener.IAddThemeView;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.toolbar.IToolbar;
import com.torbedor.iReader.tools.Util;

public class FragmentSettingBackup extends AbsFragmentSetting<SettingBackupPresenter> implements
        Preference.OnPreferenceClickListener, IAddThemeView, OnThemeChangedListener, IToolbar {
    private Preference shelfBackupPref, localBackupPref;

    public FragmentSettingBackup() {
        attachPresenter(new SettingBackupPresenter(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_backup);
        initPreferences();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initPreferences() {
        shelfBackupPref = findPreference(getString(R.string.setting_key_shelf_backup_restore));
        localBackupPref = findPreference(getString(R.string.setting_key_local_backup_restore));
        shelfBackupPref.setOnPreferenceClickListener(this);
        localBackupPref.setOnPreferenceClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Clicks arriving within 200 ms of the previous one are dropped, which stops a double tap
        // from opening two menus.
        if (!Util.inQuickClick(200L)) {
            if (preference == localBackupPref) {
                // The local entry opens the backup menu and the shelf entry opens the restore
                // menu. The click is reported as handled either way.
                presenter.showBackupMenu();
            } else if (preference == shelfBackupPref) {
                presenter.showRestoreMenu();
            }
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes are forwarded only in multi-window mode, and only when a presenter
        // is attached.
        if (APP.isInMultiWindowMode) {
            if (presenter != null) {
                presenter.handleConfigChange(newConfig);
            }
        }
    }
}
