/*
 * Takes the result of the share edit step and writes the chosen channel, text and image into the
 * request. It then posts EditedShareRunnable to the main looper, so the edited share is sent on
 * the UI thread.
 */
package com.torbedor.iReader.Platform.Share;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

class EditedShareListener implements ShareCallback {
    final MessageReq req;
    final ShareStatus status;

    EditedShareListener(ShareStatus shareStatus, MessageReq messageReq) {
        this.status = shareStatus;
        this.req = messageReq;
    }

    @Override
    public void onEditFinished(ShareEnum shareEnum, String text, String imagePath) {
        this.req.mEnum = shareEnum;
        this.req.isHideEdit = true;
        // Only a note request with a non-blank image path takes the edited image.
        if (this.req instanceof MessageReqNote && !StringUtil.isBlank(imagePath)) {
            ((MessageReqNote) this.req).mImageURL = imagePath;
        }
        // Empty edited text falls back to the summary, then to the existing content.
        if (StringUtil.isEmpty(text)) {
            text = this.req.mSummary;
        }
        if (StringUtil.isEmpty(text)) {
            text = this.req.mContent;
        }
        this.req.mContent = ZyEditorHelper.fromHtmlOnlyHandleEmot(text);
        new Handler(Looper.getMainLooper()).post(new EditedShareRunnable(this));
    }
}
