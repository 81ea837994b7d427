/*
 * Fills the comment detail header of an ActivityCommentDetail from one CommentItem and does
 * nothing when the item is null. It shows the source book list link only when the activity's
 * isShowTitle string equals "true" in any case. It then writes the name, date, text and counts,
 * and starts the avatar load whose result CoverImageListener applies.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.annotation.SuppressLint;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.online.ui.booklist.detail.BookListUtil;

class BindCommentDetailTask implements Runnable {

    final ActivityCommentDetail activity;

    final CommentItem item;

    BindCommentDetailTask(ActivityCommentDetail activity, CommentItem item) {
        this.activity = activity;
        this.item = item;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void run() {
        if (item != null) {
            // The literal comes first, so a null isShowTitle simply skips the link.
            if ("true".equalsIgnoreCase(activity.isShowTitle)) {
                activity.fromBooklistNameTv.setVisibility(View.VISIBLE);
                activity.fromBooklistNameTv.setText(APP.getString(R.string.booklist_detail_from) + ":" + activity.bookListName);
                activity.fromBooklistNameTv.setOnClickListener(new OpenBookListClickListener(this));
            }

            activity.nameTv.setText(item.nickName);
            activity.timeTv.setText(BookListUtil.formatDateOnly(item.time));
            activity.contentTv.setText(item.getContentWithReplies());
            // Appending "" turns the int counts into text; for example, 12 becomes "12".
            activity.commentNumTv.setText(item.commentCount + "");
            activity.likeNumTv.setText(item.likeCount + "");

            // The local image path serves as both the view tag and the loader's storage path.
            // CoverImageListener compares the response's cache key with this tag so that it drops
            // stale images.
            String coverStorgeUrl = PATH.getImageSaveDir() + item.coverUrl;

            activity.avatarView.setTag(R.id.bitmap_str_key, coverStorgeUrl);
            VolleyLoader.getInstance().get(item.coverUrl, coverStorgeUrl, new CoverImageListener(this));
            activity.avatarView.setFrame(item.frameType);
        }
    }

}
