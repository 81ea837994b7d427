/*
 * Handles the actions of the settings fragment: each public method opens a screen, changes a
 * setting or starts a task, then records a click event with page type setting and a name for the
 * control. Cache cleaning runs on a CacheCleaner thread given the fragment's message handler;
 * handleMessage clears the task field and shows the success toast on message 900, handles message
 * 1111113 by installing a patched update, and passes all else to the base class. Logout shows a
 * confirmation dialog whose answer goes to LogoutDialogListener, and the push and night mode
 * toggles share one ConfigChanger made on first use.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Intent;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.LoginHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.softUpdate.SoftUpdateManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.ActivityAbout;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import app.mine.MineUrls;

public class SettingPresenter extends FragmentPresenter<FragmentSetting> {
    /**
     * Non-null while a cleaning thread is running; clearCache starts a new one only when this is
     * null, and message 900 sets it back to null.
     */
    private CacheCleaner cacheTask;
    /**
     * Created lazily by setPushEnabled or setNightMode and reused afterwards.
     */
    private ConfigChanger configChanger;

    public SettingPresenter(FragmentSetting view) {
        super(view);
        this.mView = view;
    }

    @Override
    public boolean handleMessage(Message m) {
        boolean isProcessed = false;
        switch (m.what) {
            case 1111113:
                // The tip counts as shown, as on the shelf. As Check for updates does, the update is then
                // the user's own (no auto-install), so installPatchedApk installs it instead of sending 1111113 again.
                SoftUpdateManager.saveTipsTime();
                SoftUpdateManager.setAutoCheck(false);
                SoftUpdateManager.updateWifiDownloadFlags();
                SoftUpdateManager.installPatchedApk(getView().getActivity());
                isProcessed = true;
                break;
            case 900:
                cacheTask = null;
                APP.sendEmptyMessage(4);
                APP.showToast(APP.getResources().getString(R.string.clean_cache_succ));
                isProcessed = true;
                break;
        }

        // Unhandled messages go to the superclass; handled ones return true without reaching it.
        return isProcessed || super.handleMessage(m);
    }

    public void clearCache() {
        if (cacheTask == null) {
            cacheTask = new CacheCleaner(getView().getMessageHandler(), PATH.getCacheDir());
            cacheTask.start();
        }
        // The click is recorded even when a cleaning is already running and no new one starts.
        recordClick("clear_cache");
    }

    public void logout() {
        // 退出登录打点
        BEvent.event("exit_login");

        //尝试登出
        ((ActivityBase) getView().getActivity()).setDialogEventListener(new LogoutDialogListener(this), null);
        // The listener is registered on the activity before the alert message is sent, so the
        // dialog's answer reaches LogoutDialogListener; arg1 picks the button labels from
        // R.array.alert_btn_d and obj holds the title and message strings.
        Message msg = new Message();
        msg.what = HandlerMessageHelper.MSG_ALERT_DIALOG;
        msg.arg1 = R.array.alert_btn_d;
        msg.arg2 = 0;
        msg.obj = new String[]{APP.getString(R.string.logout_account), APP.getString(R.string.logout_account_tip)};
        APP.getCurrHandler().sendMessage(msg);
        recordClick("logoff");
    }

    public void openAccountSafety() {
        APP.startActivity(new Intent(getView().getActivity(), ActivitySettingAccountSafety.class));
        Util.overridePendingTransition(getView().getActivity(), R.anim.push_left_in, R.anim.push_left_out);
        recordClick("safety");
    }

    public void setPushEnabled(boolean value) {
        // Created only when first needed, so a presenter that never toggles these settings makes
        // no ConfigChanger.
        if (configChanger == null) {
            configChanger = new ConfigChanger();
        }
        configChanger.enablePushSwitch(value);

        // 统计
        ArrayMap<String, String> map = new ArrayMap<>();
        // The push event sends tg as "1" when enabled and "0" when disabled, alongside the setting
        // click with type open or close.
        map.put("tg", value ? "1" : "0");
        BEvent.event("mu0503", map);
        recordClickWithType("message", value ? "open" : "close");
    }

    public void openReadSettings() {
        SettingNavigator.startReaderSetting(getView().getActivity(), "default");
        Util.overridePendingTransition(getView().getActivity(), R.anim.push_left_in, R.anim.push_left_out);
        recordClick("read_set");
    }

    public void openAbout() {
        APP.startActivity(new Intent(getView().getActivity(), ActivityAbout.class));
        Util.overridePendingTransition(getView().getActivity(), R.anim.push_left_in, R.anim.push_left_out);
        recordClick("about");
    }

    public void setNightMode(boolean value) {
        if (configChanger == null) {
            configChanger = new ConfigChanger();
        }
        configChanger.enableNightMode(value, false);
        recordClickWithType("night_mode", value ? "open" : "close");
    }

    public void openPreference() {
        // With a detached fragment nothing opens and no click is recorded.
        if (getView() != null && getView().getActivity() != null) {
            // 偏好设置
            String url = Util.pinUrlParam(MineUrls.PREFER_URL, "pk=CLI_prefer_set&pca=mine");
            PageRouter.openUrl(getView().getActivity(), url, null);
            recordClick("preference");
        }
    }

    public void openDataEdit() {
        // A logged-in user gets the profile page at once; otherwise the same runnable is handed to
        // loginWithRequestCode with request code 0, and the click is recorded in both cases.
        Runnable runnable = new UserInfoRunnable(this);
        if (PluginRely.isLoginSuccess()) {
            runnable.run();
        } else {
            LoginHelper.loginWithRequestCode(getView().getActivity(), runnable, 0);
        }
        recordClick("data_edit");
    }

    public void openBackup() {
        APP.startActivity(new Intent(getView().getActivity(), ActivitySettingBackup.class));
        Util.overridePendingTransition(getView().getActivity(), R.anim.push_left_in, R.anim.push_left_out);
        recordClick("backup");
    }

    public void openTheme() {
        Plugin.startSkin(getView().getActivity(), null, 2);
        recordClick("theme");
    }

    public void openFont() {
        Plugin.startFont(getView().getActivity(), null, 0);
        recordClick("font");
    }

    public void openPlugin() {
        Plugin.startPlugin(getView().getActivity(), null);
        recordClick("plug_in");
    }

    public void checkUpdate() {
        SoftUpdateManager.checkUpdate();
        recordClick("update");
    }

    /**
     * 统计一般点击
     *
     * @param cli_res_type 点击区域
     */
    private void recordClick(String cli_res_type) {
        // One-field click event: page_type is always setting and cli_res_type names the control,
        // such as clear_cache or logoff.
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "setting";
        eventMapData.cli_res_type = cli_res_type;
        Util.clickEvent(eventMapData);
    }

    /**
     * 统计一般点击,两个字段
     *
     * @param cli_res_type 点击区域
     * @param type         点击区域具体内容
     */
    private void recordClickWithType(String cli_res_type, String type) {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "setting";
        eventMapData.cli_res_type = cli_res_type;
        // The detail goes in ext under the key type, for example cli_res_type night_mode with type
        // open.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("type", type);
        eventMapData.ext = map;
        Util.clickEvent(eventMapData);
    }
}
