/*
 * Intercepts the first touch on the reply box for a list with a non-empty id: it logs a cmt_write
 * event, asks the container to check the account with both flags true, and consumes the touch.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityComment;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityCommentDetail;

import java.util.HashMap;

class ReplyTouchListener implements View.OnTouchListener {

    final ViewReplenishContainer container;

    ReplyTouchListener(ViewReplenishContainer container) {
        this.container = container;
    }

    public boolean onTouch(View view, MotionEvent event) {
        boolean consumed = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // An empty id leaves consumed false, so the box handles the touch normally.
                if (!TextUtils.isEmpty(this.container.bookListId)) {
                    //埋点 评论框写评论
                    HashMap<String, String> hashMap = new HashMap<>();
                    if (this.container.getContext() instanceof ActivityOnline) {
                        hashMap.put("page", String.valueOf(0));
                    } else if (this.container.getContext() instanceof ActivityComment) {
                        hashMap.put("page", String.valueOf(1));
                    } else if (this.container.getContext() instanceof ActivityCommentDetail) {
                        hashMap.put("page", String.valueOf(2));
                    }
                    hashMap.put("bklist", this.container.bookListId);
                    // Page values follow the host screen as in CommentFocusListener: 0, 1 or 2, or
                    // no key for another host.
                    BEvent.event("cmt_write", hashMap);

                    this.container.checkAccountThenSubmit(true, true);
                    // Returning true stops the box's own touch handling for this down event; later
                    // move and up events return false.
                    consumed = true;
                }
            }
            break;

            default:
                break;
        }
        return consumed;
    }
}
