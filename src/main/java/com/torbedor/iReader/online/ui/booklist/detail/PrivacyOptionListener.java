package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

/**
 * Handles the open/close choice for the add permission and the visibility of a book list.
 */
class PrivacyOptionListener implements SwitchPopupView.SwitchListener {

    final ActivityDetailEdit activity;
    final SwitchPopupView dialog;
    final View view;

    PrivacyOptionListener(ActivityDetailEdit activity, SwitchPopupView dialog, View view) {
        this.activity = activity;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onItemClick(View view) {
        // The popup closes before any check, so a blocked or failed request leaves it closed.
        dialog.dismiss();
        if (view == dialog.getOpenText()) {
            // While RequestGuard blocks, the choice is dropped.
            if (!RequestGuard.isBlocked()) {
                if (this.view == activity.canAddView) {
                    // Without loaded data nothing can be sent, so a network error is shown.
                    if (activity.bookListData == null) {
                        APP.showToast(R.string.tip_net_error);
                    } else if (!"yes".equalsIgnoreCase(activity.bookListData.info.canAdd)) {
                        activity.bookListData.info.canAdd = "yes";
                        new BookListApi().updateBookListBasicInfo(activity.bookListData, new UpdateNameCallback(this));
                    }
                } else if (this.view == activity.visibilityView) {
                    if (activity.bookListData == null) {
                        APP.showToast(R.string.tip_net_error);
                    } else if (!"public".equalsIgnoreCase(activity.bookListData.info.visibility)) {
                        activity.bookListData.info.visibility = "public";
                        new BookListApi().updateBookListBasicInfo(activity.bookListData, new AllSeeUpdateCallback(this));
                    }
                }
            }
        } else if (view == dialog.getCloseText()) {
            if (!RequestGuard.isBlocked()) {
                if (this.view == activity.canAddView) {
                    if (this.activity.bookListData == null) {
                        APP.showToast(R.string.tip_net_error);
                    } else if (!"no".equalsIgnoreCase(activity.bookListData.info.canAdd)) {
                        activity.bookListData.info.canAdd = "no";
                        new BookListApi().updateBookListBasicInfo(activity.bookListData, new CanNotAddUpdateCallback(this));
                    }
                } else if (this.view == activity.visibilityView) {
                    if (activity.bookListData == null) {
                        APP.showToast(R.string.tip_net_error);
                    } else if (!"private".equalsIgnoreCase(activity.bookListData.info.visibility)) {
                        activity.bookListData.info.visibility = "private";
                        new BookListApi().updateBookListBasicInfo(activity.bookListData, new SelfSeeUpdateCallback(this));
                    }
                }
            }
        }
    }
}
