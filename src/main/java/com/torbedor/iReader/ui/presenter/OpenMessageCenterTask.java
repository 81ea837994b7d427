/*
 * Opens the message center once the user has a session. It first asks the view's handler to redraw
 * the red dot and sets the unread count to zero.
 */
package com.torbedor.iReader.ui.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.thirdplatform.push.MsgCenterManager;

class OpenMessageCenterTask implements Runnable {
    final MinePresenter presenter;

    OpenMessageCenterTask(MinePresenter minePresenter) {
        this.presenter = minePresenter;
    }

    @Override
    public void run() {
        if (this.presenter.isViewAttached()) {
            Message obtainMessage = this.presenter.getView().getHandler().obtainMessage();
            // MinePresenter.handleMessage answers 910031 by calling updateMsgNum.
            obtainMessage.what = 910031;
            this.presenter.getView().getHandler().sendMessage(obtainMessage);
            MsgCenterManager.getInstance().setMsgNum(0);
            BEvent.event("msg_center");
            PageRouter.openUrl(this.presenter.mView.getActivity(), PageRouter.buildPageUrl("MessageFragment"), null);
            // A pending red point value is written once and then cleared, so later opens do not
            // write it again. Null or empty values are skipped.
            if (!TextUtils.isEmpty(this.presenter.pendingRedPoint)) {
                SPHelper.getInstance().setString("me_red_point", this.presenter.pendingRedPoint);
                this.presenter.pendingRedPoint = null;
            }
        }
    }
}
