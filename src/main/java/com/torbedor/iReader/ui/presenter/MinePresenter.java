/*
 * Drives the mine tab. onCreate wires the login, data fetch, account change and avatar frame
 * listeners, and onDestroy unhooks the avatar and account ones. User info is refreshed when the
 * view is created, on each resume and when the tab is selected again. Actions that need an account
 * go through runAfterLogin, which runs them now when there is a session and otherwise hands them
 * to LoginHelper.loginThen. Helper classes in this package read and write its package-private
 * fields, such as activity, userInfo and pendingRedPoint, so those fields are shared state.
 */
package com.torbedor.iReader.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.account.LoginHelper;
import com.torbedor.iReader.account.LoginListener;
import com.torbedor.iReader.account.UserInfoLoader;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.setting.ui.SettingNavigator;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.thirdplatform.push.MsgCenterManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MineFragment;
import com.torbedor.iReader.uploadicon.AvatarFrameManager;

import java.util.Map;

import app.mine.MineDataFetcher;
import app.mine.MineUrls;
import account.UserInfo;

public class MinePresenter extends FragmentPresenter<MineFragment> {
    private static final String TAG = "MinePresenter";
    private IAccountChangeCallback accountChangeListener;
    Activity activity;
    private ConfigChanger configChanger;
    MineDataFetcher dataFetcher;
    private MineDataFetcher.Callback fetchCallback;
    private LoginListener loginListener;
    /**
     * Holds the name shown at the last refresh. Starting as "" makes the first logged-in refresh
     * count as a user change in RefreshUserInfoTask.
     */
    String lastUserName = "";
    /**
     * Starts non-null so the open methods have an object to read before the first fetch.
     * FetchCallback replaces it.
     */
    UserInfo userInfo = new UserInfo();
    /**
     * OpenMessageCenterTask writes this to preferences under me_red_point, then sets it to null.
     */
    String pendingRedPoint;
    UserInfoLoader userInfoLoader;

    public MinePresenter(MineFragment mineFragment) {
        super(mineFragment);
        // The callbacks are built once and kept, so onDestroy removes the same account listener
        // instance that onCreate added.
        this.loginListener = new AccountLoginListener(this);
        this.fetchCallback = new FetchCallback(this);
        this.accountChangeListener = new AccountChangeListener(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // This must run before refreshUserInfo or any open method, since those use the activity,
        // dataFetcher and userInfoLoader set here.
        this.activity = getView().getActivity();
        this.dataFetcher = new MineDataFetcher(this.fetchCallback);
        this.userInfoLoader = new UserInfoLoader();
        this.userInfoLoader.setListener(this.loginListener);
        Account.getInstance().addAccountChangeListener(this.accountChangeListener);
        AvatarFrameManager.getInstance().setRequestListener(new MineRequestListener(this));
    }

    @Override
    public void onDestroy() {
        // Clearing the shared listener stops AvatarFrameManager from calling into this presenter
        // after it is destroyed.
        AvatarFrameManager.getInstance().setRequestListener((MineRely.IRequestListener) null);
        Account.getInstance().removeAccountChangeListener(this.accountChangeListener);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        refreshUserInfo();
    }

    @Override
    public void onResume() {
        // Each resume re-reads the account state, night mode and message dot, then asks for a
        // fresh message count and uploads tasks.
        refreshUserInfo();
        updateNightModeView();
        updateMsgNum();
        MsgCenterManager.getInstance().requestMsgNum();
        TaskMgr.getInstance().uploadTasks();
    }

    @Override
    public boolean handleMessage(Message message) {
        boolean handled = false;
        switch (message.what) {
            // Tab selected again: scroll to the top, reload user info and log a top click event.
            case 910030:
                if (isViewAttached()) {
                    getView().scrollToTop();
                    refreshUserInfo();
                    Map<String, String> arrayMap = new ArrayMap<>();
                    arrayMap.put("page_type", "tab_bar");
                    arrayMap.put("cli_res_type", "fn_tab");
                    arrayMap.put("cli_res_id", "3");
                    arrayMap.put("act_type", "top");
                    BEvent.clickEvent(arrayMap, true, null);
                    handled = true;
                    break;
                }
                return handled;
            // OpenMessageCenterTask sends this code so the red dot is redrawn after the count is
            // set to zero.
            case 910031:
                updateMsgNum();
                break;
            default:
                break;
        }
        // Codes not marked handled, including 910031, also go to the base presenter.
        if (!handled) {
            handled = super.handleMessage(message);
        }
        return handled;
    }

    public void openFeedback() {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("set", "2");
        BEvent.event("mu0801", arrayMap);
        String pinUrlParam = Util.pinUrlParam(URL.URL_HELPER_CENTER, "pk=CLI_myFeedback&pca=mine");
        Intent intent = new Intent(this.activity, ActivityWeb.class);
        intent.putExtra("url", pinUrlParam);
        intent.putExtra("hideRightIcon", true);
        this.activity.startActivity(intent);
        Util.overridePendingTransition(this.activity, R.anim.push_left_in, R.anim.push_left_out);
    }

    public void openPersonalPage() {
        runAfterLogin(new OpenPersonalPageTask(this));
    }

    public void openSettings() {
        BEvent.event("mu05");
        SettingNavigator.startMySetting(this.activity);
        Util.overridePendingTransition(this.activity, R.anim.push_left_in, R.anim.push_left_out);
    }

    public void openPrefer() {
        PageRouter.openUrl(this.activity, Util.pinUrlParam(MineUrls.PREFER_URL, "pk=CLI_prefer_set&pca=mine"), null);
    }

    public void openMessageCenter() {
        runAfterLogin(new OpenMessageCenterTask(this));
    }

    public void openAssets() {
        openUrlAfterLogin(Util.pinUrlParam(MineUrls.ASSETS_URL, "pk=CLI_MyProperty&pca=mine"));
    }

    public void openGift() {
        openUrlAfterLogin(Util.pinUrlParam(this.userInfo.voucher.getUrl(), "pk=CLI_my_gift&pca=mine"));
    }

    public void openVip() {
        PageRouter.openUrl(this.activity, Util.pinUrlParam(URL.appendURLParamNoSign(this.userInfo.vip.getUrl()), "pk=CLI_my_vip&pca=mine"), null);
    }

    public void openRecharge() {
        PageRouter.openUrl(this.activity, Util.pinUrlParam(URL.appendURLParamNoSign(this.userInfo.account.getUrl()), "pk=CLI_recharge&pca=mine"), null);
    }

    public void openCloudBookshelf() {
        runAfterLogin(new OpenCloudBookshelfTask(this));
    }

    public void setNightMode(boolean enable) {
        // The ConfigChanger is created on first use and kept for later toggles.
        if (this.configChanger == null) {
            this.configChanger = new ConfigChanger();
        }
        this.configChanger.enableNightMode(enable, false);
        Message obtainMessage = getView().getHandler().obtainMessage();
        obtainMessage.what = 910029;
        // The flag is boxed into obj of message 910029, which is sent to the view's handler.
        obtainMessage.obj = enable;
        getView().getHandler().sendMessage(obtainMessage);
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        // tg is inverted: enabling night mode logs "0" and disabling it logs "1".
        arrayMap.put("tg", enable ? "0" : "1");
        BEvent.event("msg_night", arrayMap);
        Map<String, String> arrayMap2 = new ArrayMap<>();
        arrayMap2.put("bar", "my");
        arrayMap2.put("page_type", "mine");
        arrayMap2.put("cli_res_type", "switch_day_and_night");
        arrayMap2.put("mode", ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode");
        BEvent.clickEvent(arrayMap2, true, null);
    }

    public void toggleNightMode() {
        boolean nightMode;
        // Flips the stored general config flag: when night is enabled it turns off, otherwise it
        // turns on. The view switch is then set to match.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            nightMode = false;
        } else {
            nightMode = true;
        }
        setNightMode(nightMode);
        getView().setNightModeState(nightMode, true);
        BEvent.event("msg_night");
    }

    public void login() {
        LoginHelper.login(this.activity);
    }

    private void openUrlAfterLogin(String url) {
        runAfterLogin(new OpenUrlRunnable(this, url));
    }

    /**
     * With a session the runnable runs at once on the calling thread. Without one it is passed to
     * LoginHelper.loginThen together with the activity.
     */
    private void runAfterLogin(Runnable runnable) {
        if (Account.getInstance().hasSession()) {
            runnable.run();
        } else {
            LoginHelper.loginThen(this.activity, runnable);
        }
    }

    public void refreshUserInfo() {
        // The work happens later in RefreshUserInfoTask, which checks that the view is still
        // attached before touching it.
        IreaderApplication.getInstance().post(new RefreshUserInfoTask(this));
    }

    public void updateNightModeView() {
        if (isViewAttached()) {
            getView().setNightModeState(ConfigMgr.getInstance().getGeneralConfig().mEnableNight, false);
        }
    }

    public void updateMsgNum() {
        if (isViewAttached()) {
            getView().setMsgRedDot(MsgCenterManager.getInstance().hasMsg());
        }
    }

    public void openPointsGrading() {
        PageRouter.openUrl(this.activity, MineUrls.POINTS_GRADING_URL, null);
    }

    public void openSatisfaction() {
        PageRouter.openUrl(this.activity, URL.appendURLParamNoSign(URL.URL_SATISFATION), null);
    }
}
