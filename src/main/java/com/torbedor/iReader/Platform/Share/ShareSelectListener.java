package com.torbedor.iReader.Platform.Share;

import com.torbedor.iReader.app.APP;

class ShareSelectListener implements ShareTypeListener {
    final MessageReq req;
    final ShareStatus status;

    ShareSelectListener(ShareStatus shareStatus, MessageReq messageReq) {
        this.status = shareStatus;
        this.req = messageReq;
    }

    @Override
    public void onShareTypeSelected(ShareEnum shareEnum) {
        // For Weibo, the request copies bookShelfMoreBookHideEdit only when the status has it false, so the edit
        // step is shown.
        if (shareEnum == ShareEnum.WEIBO && !this.status.bookShelfMoreBookHideEdit) {
            this.req.isHideEdit = this.status.bookShelfMoreBookHideEdit;
        }
        // The result is reported to a new plain ShareStatus, not to the original status object.
        Share.getInstance().onShare(APP.getCurrActivity(), shareEnum, this.req, new ShareStatus(), this.status.isWxFriendSpecial);
    }
}
