package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

/**
 * The settings home screen of ActivityMySetting: one row per section, each handed to
 * SettingPresenter; the push and night switches write their choice through the presenter.
 */
public class FragmentSetting extends AbsFragmentSetting<SettingPresenter>
        implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    static final String KEY_ACCOUNT_SAFETY = "setting_account_safety";
    static final String KEY_PUSH = "setting_push";
    static final String KEY_NIGHT = "setting_night";
    static final String KEY_READ = "setting_read";
    static final String KEY_PREFERENCE = "setting_preference";
    static final String KEY_DATA_EDIT = "setting_data_edit";
    static final String KEY_BACKUP = "setting_backup";
    static final String KEY_THEME = "setting_theme";
    static final String KEY_FONT = "setting_font";
    static final String KEY_PLUGIN = "setting_plugin";
    static final String KEY_UPDATE = "setting_update";
    static final String KEY_CACHE = "setting_cache";
    static final String KEY_ABOUT = "setting_about";
    static final String KEY_LOGOUT = "setting_logout";

    PreferenceSwitch pushSwitch;
    PreferenceSwitch nightSwitch;

    public FragmentSetting() {
        attachPresenter(new SettingPresenter(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        setPreferenceScreen(screen);
        addItem(KEY_ACCOUNT_SAFETY, "Account and security");
        pushSwitch = addSwitch(KEY_PUSH, "Push messages");
        nightSwitch = addSwitch(KEY_NIGHT, "Night mode");
        addItem(KEY_READ, "Reading settings");
        addItem(KEY_PREFERENCE, "Reading preferences");
        addItem(KEY_DATA_EDIT, "Personal data");
        addItem(KEY_BACKUP, "Backup and restore");
        addItem(KEY_THEME, "Themes");
        addItem(KEY_FONT, "Fonts");
        addItem(KEY_PLUGIN, "Plug-ins");
        addItem(KEY_UPDATE, "Check for updates");
        addItem(KEY_CACHE, "Clear cache");
        addItem(KEY_ABOUT, getString(R.string.about_back_title));
        if (Account.getInstance().hasSession()) {
            addItem(KEY_LOGOUT, getString(R.string.logout_account));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        pushSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnablePush);
        nightSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
    }

    @Override
    public void assembleToolbar() {
        toolbar.setTitle(R.string.setting);
    }

    private void addItem(String key, String title) {
        PreferenceRightIcon item = new PreferenceRightIcon(getActivity());
        item.setKey(key);
        item.setTitleText(title);
        item.setOnPreferenceClickListener(this);
        getPreferenceScreen().addPreference(item);
    }

    private PreferenceSwitch addSwitch(String key, String title) {
        PreferenceSwitch item = new PreferenceSwitch(getActivity());
        item.setKey(key);
        item.setTitleText(title);
        item.setPersistent(false);
        getPreferenceScreen().addPreference(item);
        item.setOnPreferenceChangeListener(this);
        return item;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean value = (Boolean) newValue;
        if (preference == pushSwitch) {
            presenter.setPushEnabled(value);
        } else if (preference == nightSwitch) {
            presenter.setNightMode(value);
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (Util.inQuickClick(200L)) {
            return true;
        }
        String key = preference.getKey();
        if (KEY_ACCOUNT_SAFETY.equals(key)) {
            presenter.openAccountSafety();
        } else if (KEY_READ.equals(key)) {
            presenter.openReadSettings();
        } else if (KEY_PREFERENCE.equals(key)) {
            presenter.openPreference();
        } else if (KEY_DATA_EDIT.equals(key)) {
            presenter.openDataEdit();
        } else if (KEY_BACKUP.equals(key)) {
            presenter.openBackup();
        } else if (KEY_THEME.equals(key)) {
            presenter.openTheme();
        } else if (KEY_FONT.equals(key)) {
            presenter.openFont();
        } else if (KEY_PLUGIN.equals(key)) {
            presenter.openPlugin();
        } else if (KEY_UPDATE.equals(key)) {
            presenter.checkUpdate();
        } else if (KEY_CACHE.equals(key)) {
            presenter.clearCache();
        } else if (KEY_ABOUT.equals(key)) {
            presenter.openAbout();
        } else if (KEY_LOGOUT.equals(key)) {
            presenter.logout();
        }
        return true;
    }

    /** After the logout was confirmed: the logout row goes away. */
    public void onLogout() {
        removePreference(KEY_LOGOUT);
    }
}
