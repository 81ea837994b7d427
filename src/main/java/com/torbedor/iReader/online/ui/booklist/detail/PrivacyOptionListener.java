/*
 * Applies a choice from the switch popup to one of two settings of the book list being edited,
 * chosen by which view opened the popup: replenishToggleView sets canAdd to yes or no, and
 * switchView sets isPublic to public or private. The new value is written into the loaded detail
 * before the whole detail is sent with updateBookListBasicInfo, and a separate callback handles
 * each of the four outcomes.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.torbedor.iReader.tools.Util;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

class PrivacyOptionListener implements SwitchPopupView.SwitchListener {

    final ActivityDetailEdit activity;
    final SwitchPopupView dialog;
    /**
     * The view that opened the popup, as opposed to the tapped option passed to onSwitchClick.
     */
    final View view;

    PrivacyOptionListener(ActivityDetailEdit activity, SwitchPopupView dialog, View view) {
        this.activity = activity;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onSwitchClick(View view) {
        // The popup closes on any tap, even one that matches neither option.
        dialog.dismiss();
        if (view == dialog.getOpenText()) {
            // A repeated quick tap drops the choice.
            if (!Util.inQuickClick()) {
                if (this.view == activity.replenishToggleView) {
                    // With no detail loaded there is nothing to send, so a network-error toast is
                    // shown instead.
                    if (activity.bookListDetail == null) {
                        APP.showToast(R.string.tip_net_error);
                    } else if (!"yes".equalsIgnoreCase(activity.bookListDetail.info.canAdd)) {
                        activity.bookListDetail.info.canAdd = "yes";
                        new BookListApi().updateBookListBasicInfo(activity.bookListDetail, new CanAddUpdateCallback(this));
                    }
                } else if (this.view == activity.switchView) {
                    if (activity.bookListDetail == null) {
                        APP.showToast(R.string.tip_net_error);
                    } else if (!"public".equalsIgnoreCase(activity.bookListDetail.info.isPublic)) {
                        activity.bookListDetail.info.isPublic = "public";
                        new BookListApi().updateBookListBasicInfo(activity.bookListDetail, new AllSeeUpdateCallback(this));
                    }
                }
            }
        } else if (view == dialog.getCloseText()) {
            if (!Util.inQuickClick()) {
                if (this.view == activity.replenishToggleView) {
                    if (this.activity.bookListDetail == null) {
                        APP.showToast(R.string.tip_net_error);
                    } else if (!"no".equalsIgnoreCase(activity.bookListDetail.info.canAdd)) {
                        activity.bookListDetail.info.canAdd = "no";
                        new BookListApi().updateBookListBasicInfo(activity.bookListDetail, new CanNotAddUpdateCallback(this));
                    }
                } else if (this.view == activity.switchView) {
                    if (activity.bookListDetail == null) {
                        APP.showToast(R.string.tip_net_error);
                    } else if (!"private".equalsIgnoreCase(activity.bookListDetail.info.isPublic)) {
                        activity.bookListDetail.info.isPublic = "private";
                        new BookListApi().updateBookListBasicInfo(activity.bookListDetail, new SelfSeeUpdateCallback(this));
                    }
                }
            }
        }
    }
}
