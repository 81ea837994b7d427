/*
 * When the comment box gains focus on a list with a non-empty id, asks the container to check the
 * account and logs a cmt_write analytics event; losing focus does nothing.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityComment;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityCommentDetail;

import java.util.HashMap;

class CommentFocusListener implements View.OnFocusChangeListener {

    final ViewReplenishContainer container;

    CommentFocusListener(ViewReplenishContainer container) {
        this.container = container;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && !TextUtils.isEmpty(this.container.bookListId)) {
            // Passing false as the first flag distinguishes this path from the reply box's touch
            // path, which passes true.
            this.container.checkAccountThenSubmit(false, true);

            //埋点 评论框写评论
            HashMap<String, String> hashMap = new HashMap<>();
            // The page value encodes the host screen: 0 for ActivityOnline, 1 for ActivityComment,
            // 2 for ActivityCommentDetail; any other host sends no page key, only bklist.
            if (this.container.getContext() instanceof ActivityOnline) {
                hashMap.put("page", String.valueOf(0));
            } else if (this.container.getContext() instanceof ActivityComment) {
                hashMap.put("page", String.valueOf(1));
            } else if (this.container.getContext() instanceof ActivityCommentDetail) {
                hashMap.put("page", String.valueOf(2));
            }
            hashMap.put("bklist", this.container.bookListId);
            BEvent.event("cmt_write", hashMap);
        }
    }
}
