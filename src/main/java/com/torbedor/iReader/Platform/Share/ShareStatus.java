/*
 * Turns a share result status into user feedback. Codes 0, 1, 2, 5, 6 and 10 show a toast, and
 * code 0 stays silent for OTHER and SMS requests. Code 7 opens a channel chooser and code 8 opens
 * an editable share dialog filled from the request. Any other code does nothing. The two protected
 * flags are changed only through their setters.
 */
package com.torbedor.iReader.Platform.Share;

import android.os.Bundle;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

public class ShareStatus implements IShareStatus {

    protected boolean bookShelfMoreBookHideEdit = true;
    protected boolean isWxFriendSpecial = false;

    @Override
    public void onShareStatus(final MessageReq reqMess, int status, String msg) {
        switch (status) {
            case 0:
                // No success toast for OTHER or SMS shares.
                if (reqMess.mEnum == ShareEnum.OTHER||reqMess.mEnum==ShareEnum.SMS)
                    return;
                APP.showToast("分享成功");
                break;
            case 1:
                APP.showToast(APP.getString(R.string.share_shareto_repeat));
                break;
            case 2:
                APP.showToast(msg);
                break;
            case 5:
                APP.showToast(APP.getString(R.string.weixin_share_file_max));
                break;
            case 6:
            case 10:
                APP.showToast(msg);
                break;
            case 7:
                // The chooser needs a current activity; without one the status is dropped.
                if (APP.getCurrActivity() == null) return;
                ShareChannelDialog channelDialog = new ShareChannelDialog(APP.getCurrActivity());
                // The listener gets this status object and the original request so that the chosen
                // channel can be handled with both.
                channelDialog.setListener(new ShareSelectListener(this, reqMess));
                channelDialog.show();
                break;
            case 8:
                Bundle bundle = null;
                // The share type defaults to the idea type and is replaced only by a note
                // request's own type.
                ShareDialog.ShareType type = ShareDialog.ShareType.SHARE_TYPE_IDEA;
                if (reqMess instanceof MessageReqNote) {
                    bundle = ShareDialog.createArguments(reqMess.mTitle, ((MessageReqNote) reqMess).mBookName,
                            ((MessageReqNote) reqMess).mBookId, ((MessageReqNote) reqMess).mChapterId, reqMess.mSummary, reqMess.mContent,
                            ((MessageReqNote) reqMess).mAuthor, ((MessageReqNote) reqMess).mBookUrl, ((MessageReqNote) reqMess).mImageURL,
                            ((MessageReqNote) reqMess).mIconPath, ((MessageReqNote) reqMess).mVoteNum, ((MessageReqNote) reqMess).mNoteType);
                    type = reqMess.mShareType;
                } else if (reqMess instanceof ShareLocalImageContent) {
                    // A local image request passes its title and its type as a string in the
                    // book-name and book-id positions. The remaining text fields are empty and the
                    // last two are 0 and -1, as in the fallback below.
                    bundle = ShareDialog.createArguments(reqMess.mTitle, ((ShareLocalImageContent) reqMess).title,
                            String.valueOf(((ShareLocalImageContent) reqMess).type), "", "", "", "", "", "", "", 0, -1);
                } else {
                    bundle = ShareDialog.createArguments(reqMess.mTitle, "", "", "", "", "", "", "", "", "", 0, -1);
                }
                ShareDialog shareDialog = new ShareDialog(APP.getCurrActivity(), R.array.alert_btn_share, new EditedShareListener(this, reqMess), bundle, type);
                shareDialog.show();
                break;
        }
    }

    public void setBookShelfMoreBookHideEdit(boolean bookShelfMoreBookHideEdit) {
        this.bookShelfMoreBookHideEdit = bookShelfMoreBookHideEdit;
    }

    public void setIsWxFriendSpecial(boolean isWxFriendSpecial) {
        this.isWxFriendSpecial = isWxFriendSpecial;
    }
}
