/*
 * Receives the channel picked for a book share and sends the stored request on that channel
 * through Share, with a fresh ShareStatus and the owner's isWxFriendSpecial flag.
 */
package com.torbedor.iReader.Platform.Share;

import com.torbedor.iReader.app.APP;

class BookShareSelectListener implements ShareTypeListener {
    final BookShareStatus owner;
    final MessageReq req;

    BookShareSelectListener(BookShareStatus bookShareStatus, MessageReq messageReq) {
        this.owner = bookShareStatus;
        this.req = messageReq;
    }

    @Override
    public void onShareTypeSelected(ShareEnum shareEnum) {
        // Choosing Weibo turns the edit step back on for this request.
        if (shareEnum == ShareEnum.WEIBO) {
            this.req.isHideEdit = false;
        }
        Share.getInstance().onShare(APP.getCurrActivity(), shareEnum, this.req, new ShareStatus(), this.owner.isWxFriendSpecial);
    }
}
