/*
 * Shows a dialog asking the user to correct the phone time, driven by the static pendingShow and
 * isShowing flags and a never-show preference. showOnMainTab checks the flag and preference, finds
 * a fragment when none is given, and posts ShowPhoneTimeTipRunnable only when the main tab is the
 * sole cover fragment; that runnable calls showDialog, which gives up while a global dialog or a
 * guide is showing or pending. showDialog wires NeverShowCheckedListener,
 * DateSettingsFooterListener and PhoneTimeTipDismissListener into the activity's
 * AlertDialogController, then sets isShowing, clears pendingShow and reports an exposure; the
 * dismiss listener resets isShowing.
 */
package com.torbedor.iReader.globalDialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;

import com.torbedor.iReader.guide.GuideConfig;

/**
 * 提示用户修改手机时间的弹窗
 * pendingShow 标记需要显示弹窗
 */
public class PhoneTimeTip {

    public static final String PREF_NEVER_SHOW = "phone_time_tip_never";
    public static boolean pendingShow = false;
    public static boolean isShowing = false;

    public static void showOnMainTab(BaseFragment root) {
        if (!pendingShow || SPHelperTemp.getInstance().getBoolean(PREF_NEVER_SHOW, false)) {
            return;
        }

        // With no root given, the top cover fragment of the current ActivityBase is used; if that
        // also yields nothing, the call is dropped and pendingShow stays set.
        if (root == null) {
            Activity activity = APP.getCurrActivity();
            if (activity instanceof ActivityBase) {
                root = ((ActivityBase) activity).getCoverFragmentManager().getTopFragment();
            }

            if (root == null) {
                return;
            }
        }

        // The dialog is queued only when the main tab is on top and is the only cover fragment;
        // with a count of 2 or more another page sits above, so a later call has to retry.
        if (root.getCoverFragmentManager().getTopFragment() instanceof MainTabFragment) {
            if (root.getCoverFragmentManager().getFragmentCount() > 1) {
                return;
            }
            IreaderApplication.getInstance().post(new ShowPhoneTimeTipRunnable());
        }
    }

    /**
     * Each early return leaves pendingShow set, so a later showOnMainTab can queue the dialog
     * again.
     */
    public static void showDialog() {
        if (GlobalFieldRely.isShowingGlobalDialog) {
            return;
        }

        if (GuideConfig.getInstance().isGuideShowing() || GuideConfig.getInstance().isGuidePending()) {
            return;
        }

        Activity activity = APP.getCurrActivity();

        if (activity == null || !(activity instanceof ActivityBase)) {
            return;
        }

        AlertDialogController controller = ((ActivityBase) activity).getAlertDialogController();
        LayoutInflater inflater = LayoutInflater.from(activity);
        ViewGroup content = (ViewGroup) inflater.inflate(R.layout.alert_phone_time_tip, null);
        Util.applyAlertDialogCenterMargin(content);

        CheckBox checkBox = (CheckBox) content.findViewById(R.id.delete_source_checkbox);
        checkBox.setOnCheckedChangeListener(new NeverShowCheckedListener());

        DateSettingsFooterListener footerListener = new DateSettingsFooterListener(activity);
        controller.setDismissListener(new PhoneTimeTipDismissListener());
        controller.setListenerResult(footerListener);

        controller.showDialog(activity, content, activity.getString(R.string.ask_tital),
                activity.getString(R.string.btn_cancel),
                activity.getString(R.string.phone_time_modify), true, false);
        isShowing = true;
        // Cleared only after the dialog is shown, which stops showOnMainTab from queuing it a
        // second time.
        pendingShow = false;
        sendExposeEvent();
    }

    /**
     * Shared by the checkbox and footer listeners; only cli_res_type differs between this dialog's
     * click events.
     */
    static void sendClickEvent(String cli_res_type) {
        EventMapData r = new EventMapData();
        r.page_type = "window";
        r.cli_res_type = cli_res_type;
        r.block_type = "window";
        r.block_name = "修改时间弹窗";
        Util.clickEvent(r);
    }

    private static void sendExposeEvent() {
        EventMapData r = new EventMapData();
        r.page_type = "window";
        r.cli_res_type = "expose";
        r.block_type = "window";
        r.block_name = "修改时间弹窗";
        Util.showEvent(r);
    }
}
