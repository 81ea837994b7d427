/*
 * Builds the account-security settings screen: bind phone, change password, app-lock switch, reset
 * app lock and security center. Preferences are inflated from XML, then looked up, given
 * listeners, and followed by an account-info request; resetPreferenceScreen repeats this whole
 * chain whenever the account state may have changed. Actions that need a session either show a
 * login dialog or start LoginActivity with request code 28672 and a LoginEntrance.
 * onActivityResult reads that entrance back to resume the interrupted action. For the app lock it
 * only sets appLockPending, and syncAppLockSwitch in onResume consumes that flag.
 */
package com.torbedor.iReader.setting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.util.ArrayMap;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LoginEntrance;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.account.UserInfoLoader;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.AppLockActivity;
import com.torbedor.iReader.ui.activity.AppLockSetPasswordActivity;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import app.download2.AccountJsBridge;

public class FragmentSettingAccountSafe extends AbsFragmentSetting implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * 绑定手机
     */
    PreferenceItem bindPhonePref;
    /**
     * Fixed security-center page; openSecurityCenter appends the common URL parameters and a
     * trailing pk marker before loading it.
     */
    private static final String SECURE_CENTER_URL = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=User_SecureCenter.Index";

    /**
     * 修改密码
     */
    private PreferenceRightIcon changePwdPref;
    /**
     * 开启应用锁
     */
    private PreferenceSwitch appLockSwitch;
    /**
     * 修改应用锁
     */
    private PreferenceRightIcon resetAppLockPref;
    /**
     * 安全中心
     */
    private PreferenceRightIcon safetyCenterPref;
    /**
     * 账号安全适配
     */
    private AccountJsBridge accountHelper;

    /**
     * 手机号是否绑定true -> 手机号绑定，false-> 手机号没绑定
     */
    boolean phoneBound;

    /**
     * 用于登陆或绑定手机后，设置应用锁
     */
    private boolean appLockPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the preferences are bound, so every click handler that delegates to it
        // finds it set.
        accountHelper = new AccountJsBridge();
        initPreferences();
    }

    /**
     * 绑定Preferences
     */
    private void initPreferences() {
        // Also reached from resetPreferenceScreen after removeAll, so each rebuild re-inflates the
        // XML and replaces every preference field with a new instance. It also rebinds listeners
        // and sends a fresh user-info request.
        addPreferencesFromResource(R.xml.setting_account_safe);
        findPreferences();
        bindListeners();
        checkLoginStatus();
    }

    private void bindListeners() {
        appLockSwitch.setOnPreferenceChangeListener(this);
        bindPhonePref.setOnPreferenceClickListener(this);
        changePwdPref.setOnPreferenceClickListener(this);
        resetAppLockPref.setOnPreferenceClickListener(this);
        safetyCenterPref.setOnPreferenceClickListener(this);
    }

    private void findPreferences() {
        bindPhonePref = (PreferenceItem) findPreference(getString(R.string.setting_key_setting_bind_phone));
        changePwdPref = (PreferenceRightIcon) findPreference(
                getString(R.string.setting_key_login_change_pwd));
        appLockSwitch = (PreferenceSwitch) findPreference(
                getString(R.string.setting_key_setting_open_app_lock));
        resetAppLockPref = (PreferenceRightIcon) findPreference(
                getString(R.string.setting_key_setting_reset_app_lock));
        safetyCenterPref = (PreferenceRightIcon) findPreference(
                getString(R.string.setting_key_setting_safety_center));
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        // On the app-lock branch ret stays false on every path, so the framework never stores the
        // toggled value. The switch's shown state comes back from the general config in
        // syncAppLockSwitch. Any other preference returns true.
        boolean ret = false;
        // The cast assumes a Boolean; only appLockSwitch is registered with this listener.
        boolean preferValue = (boolean) objValue;
        if (preference == appLockSwitch) {
            if (APP.isInMultiWindowMode) {
                APP.showToast(R.string.tip_mulitwindow_mode_limit_m);
                ret = false;
            } else {
                // Without a session a login dialog is shown instead. After a successful login
                // onActivityResult sets appLockPending, and the next onResume completes the
                // toggle.
                if (checkLoginForFeature(LoginEntrance.AppLock)) {
                    openAppLockPage(preferValue);
                }
            }
        } else ret = true;

        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 重新resume的时候判断账号信息的完整性 然后重绘该页面
        if (Account.getInstance().isInfoComplete() && Account.getInstance().hasSession()) {
            resetPreferenceScreen();
        } else {
            removePreference(getString(R.string.setting_key_login_change_pwd));
            bindPhonePref.setVisible(false);
        }
        // Runs after a possible rebuild, so it works on the current appLockSwitch instance.
        syncAppLockSwitch();
    }

    /**
     * 重置Preference
     */
    private void resetPreferenceScreen() {
        getPreferenceScreen().removeAll();
        initPreferences();
    }

    /**
     * 同步应用锁的开关
     */
    private void syncAppLockSwitch() {
        boolean isChecked;
        // The change was rejected earlier, so the switch still shows the old state and the
        // requested action is its negation. For example, unchecked leads to openAppLockPage(true).
        // The flag is cleared first so a later resume does not open the page again.
        if (appLockPending) {
            isChecked = appLockSwitch.isChecked();
            appLockPending = false;
            openAppLockPage(!appLockSwitch.isChecked());
        } else {
            // Without a pending request, the stored config decides the switch state, overriding
            // whatever the switch last showed.
            isChecked = ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock;
            appLockSwitch.setChecked(isChecked);
        }

        // The reset entry is usable only while the lock is on, taking the pre-toggle value in the
        // pending case.
        if (isChecked) {
            resetAppLockPref.setEnabled(true);
            resetAppLockPref.setSelectable(true);
        } else {
            resetAppLockPref.setEnabled(false);
            resetAppLockPref.setSelectable(false);
        }
    }

    @Override
    public void setPresenter(Object o) {

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (bindPhonePref == preference) {
            ArrayMap<String, String> map = new ArrayMap<>();
            // Analytics tag: "1" when the phone is already bound, "0" otherwise. The binding flow
            // starts only in the "0" case.
            map.put("tg", phoneBound ? "1" : "0");
            BEvent.event("phoBind", map);
            if (!phoneBound) {
                accountHelper.launchBindPhone(getActivity(), null);
            }
        } else if (changePwdPref == preference) {
            accountHelper.changePassword(getActivity(), null);
            BEvent.event("chaPas");
        } else if (resetAppLockPref == preference) {
            openResetAppLock();
        } else if (safetyCenterPref == preference) {
            openSecurityCenter();
            BEvent.event("secCenter");
        }
        return false;
    }

    /**
     * 校验是否登录
     *
     * @param entrance 是哪触发的登录跳转
     * @return 是否已经登录
     */
    public boolean checkLoginForFeature(LoginEntrance entrance) {
        boolean ret;
        // A session alone counts as logged in; completeness of the account info is not checked
        // here.
        if (Account.getInstance().hasSession()) {
            ret = true;
        } else {
            // 弹框提示去登录
            String title = getActivity().getString(R.string.login_tip);
            String content = getActivity().getString(R.string.app_lock_bind_phone_msg);

            AlertDialogController controller = new AlertDialogController();
            // The listener carries the entrance so the login that follows can be routed back to
            // the right action.
            controller.setListenerResult(new LoginDialogListener(this, entrance));
            controller.showDialog(getActivity(), content, title,
                    R.array.alert_cloud_login);
            ret = false;
        }

        return ret;
    }

    /**
     * 打开应用锁页面
     *
     * @param isOpen 是否打开应用锁
     */
    private void openAppLockPage(boolean isOpen) {
        // true starts the set-password page with open_app_lock; false starts the lock page with
        // close_app_lock. Both branches log the "encrypt" event with the matching tg value.
        if (isOpen) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("tg", "1");
            BEvent.event("encrypt", map);

            Intent intent = new Intent(getActivity(), AppLockSetPasswordActivity.class);
            intent.putExtra("open_app_lock", true);
            getActivity().startActivity(intent);
        } else {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("tg", "0");
            BEvent.event("encrypt", map);

            Intent intent = new Intent(getActivity(), AppLockActivity.class);
            intent.putExtra("close_app_lock", true);
            getActivity().startActivity(intent);
        }
        Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }


    /**
     * 修改手势密码
     */
    private void openResetAppLock() {
        if (APP.isInMultiWindowMode) {
            APP.showToast(R.string.tip_mulitwindow_mode_limit_m);
        } else {
            // Does nothing when the lock is disabled; syncAppLockSwitch also disables this entry
            // in that state.
            if (ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock) {
                // After a login from here, the RESETSOFTPSW entrance makes onActivityResult call
                // this method again.
                if (checkLoginForFeature(LoginEntrance.RESETSOFTPSW)) {
                    BEvent.event("change_password");
                    Intent intent = new Intent(getActivity(), AppLockActivity.class);
                    intent.putExtra("setting_in", true);
                    getActivity().startActivity(intent);
                    Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        }
    }


    /**
     * 跳转到安全中心
     */
    private void openSecurityCenter() {
        if (!Account.getInstance().hasSession()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("LauncherBy", LoginEntrance.ACCOUNTSAFE);
            // Shares 28672 with openSwitchUser; onActivityResult tells them apart by the
            // LauncherBy extra returned in the result data.
            startActivityForResult(intent, 28672);
            Util.overridePendingTransition(getActivity(), R.anim.push_bottom_in, R.anim.options_panel_out);
        } else {
            Intent intent = new Intent(getActivity(), ActivityWeb.class);
            // appendURLParam adds the common parameters to the base URL, and
            // "&pk=client_secCenter" is then added after them.
            String openUrl = URL.appendURLParam(SECURE_CENTER_URL) + "&pk=client_secCenter";
            intent.putExtra("url", openUrl);
            intent.putExtra("hideRightIcon", true);
            // Whatever result comes back under 8450, the whole screen is rebuilt.
            startActivityForResult(intent, 8450);
            Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * 切换用户
     */
    private void openSwitchUser() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("LauncherBy", LoginEntrance.SwitchUser);
        // SwitchUser matches none of the entrances checked in onActivityResult, so a successful
        // result only refreshes the account and may rebuild the screen.
        startActivityForResult(intent, 28672);
        Util.overridePendingTransition(getActivity(), R.anim.push_bottom_in, R.anim.options_panel_out);
    }

    /**
     * 更新用户登录信息
     */
    private void refreshAccountInfo() {
        UserInfoLoader userInfoLoader = new UserInfoLoader();
        // The callback receives this fragment so it can post UI updates through postUiUpdate and
        // showToast.
        userInfoLoader.setListener(new AccountSafeLoginCallback(this));
        userInfoLoader.requestUserInfo();
    }

    private void checkLoginStatus() {
        // The bind-phone tip is posted only when the info is incomplete or there is no session,
        // but the account refresh always runs.
        if (!Account.getInstance().isInfoComplete() || !Account.getInstance().hasSession()) {
            postUiUpdate();
        }
        refreshAccountInfo();
    }


    /**
     * ui更新 - 显示绑定相关ui
     */
    final void postUiUpdate() {
        Activity activity = getActivity();
        // getActivity() is null once the fragment is detached, and then no update is posted.
        if (activity != null) {
            activity.runOnUiThread(new BindPhoneTipUpdater(this));
        }
    }

    /**
     * ui更新 - 根据不同状态 显示相关ui
     */
    final void showToast(String text) {
        Activity activity = getActivity();
        if (activity != null) {
            // Posts a BindPhoneTitleUpdater with the given text on the UI thread rather than
            // showing a toast.
            activity.runOnUiThread(new BindPhoneTitleUpdater(this, text));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 28672:
                // Cancelled or failed logins are ignored entirely.
                if (resultCode == Activity.RESULT_OK) {
                    refreshAccountInfo();
                    if (data != null) {
                        LoginEntrance entrance = (LoginEntrance) data.getSerializableExtra("LauncherBy");
                        if (entrance == LoginEntrance.ACCOUNTSAFE) {
                            openSecurityCenter();
                        } else if (entrance == LoginEntrance.AppLock) {
                            appLockPending = true;
                        } else if (entrance == LoginEntrance.RESETSOFTPSW) {
                            openResetAppLock();
                        }
                        // The rebuild runs after routing, so the screen reflects the newly
                        // logged-in account.
                        if (Account.getInstance().isInfoComplete() && Account.getInstance().hasSession()) {
                            resetPreferenceScreen();
                        }
                    }
                }
                break;
            case 8450:
                resetPreferenceScreen();
                break;
        }
    }
}
