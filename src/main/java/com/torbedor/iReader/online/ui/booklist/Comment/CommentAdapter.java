/*
 * Binds the reply rows of the comment detail screen. Each row shows a date and "nick : content"
 * text, a vertical list of nested replies, and a load-more footer when the server's replyCount is
 * greater than the number of nested replies loaded. loadMoreCounts records, per row position, how
 * many pages of nested replies are loaded; LoadMoreClickListener reads that number to ask for the
 * next page. parentComment, set by ActivityCommentDetail, supplies allReplies, where
 * createReplyView looks up the nickname a nested reply answers. Taps and long presses go to
 * listener classes that hold this adapter.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.booklist.detail.BaseListAdapter;
import com.torbedor.iReader.online.ui.booklist.detail.BookListApi;
import com.torbedor.iReader.online.ui.booklist.detail.BookListUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;

import java.util.ArrayList;
import java.util.Map;

public class CommentAdapter extends BaseListAdapter {

    /**
     * These sizes are computed once, when the class loads, from the app context. FOOTER_HEIGHT is
     * four times the 8dp small padding.
     */
    private static final int PADDING_SMALL = Util.dipToPixel2(APP.getAppContext(), 8);
    private static final int FOOTER_HEIGHT = PADDING_SMALL * 4;
    private static final int PADDING_TINY = Util.dipToPixel2(APP.getAppContext(), 6);

    private BookListComment parentComment;
    /**
     * The key is the row position and the value is the last page of nested replies loaded for that
     * row. Entries are tied to positions, not to comment ids.
     */
    ArrayMap<Integer, Integer> loadMoreCounts = new ArrayMap<Integer, Integer>();

    ActivityCommentDetail activity;

    public CommentAdapter(ActivityCommentDetail activity, ArrayList items, String subtitle,
            String title) {
        super(activity, items, title);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public void setParentComment(BookListComment bookListComment) {
        parentComment = bookListComment;
    }

    @Override
    public void addItems(ArrayList items) {
        // Null or empty input is ignored, and the backing list is created on first use. An item
        // already present by its equals test is skipped, so reloading the same replies adds no
        // duplicates.
        if(null != items && !items.isEmpty()) {
            if(null == this.items) {
                this.items = new ArrayList<>();
            }
            for(int i = 0;i < items.size();i++) {
                BookListComment item = (BookListComment) items.get(i);
                if(null != item && !this.items.contains(item)) {
                    this.items.add(item);
                }
            }
        }

    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder = null;
        if (convertView == null) {
            holder = new CommentViewHolder();
            // The view is inflated with a null parent, which is why the lint warning is
            // suppressed. The layout params declared on the root in XML are not applied.
            convertView = inflater.inflate(R.layout.booklist_comment_detail_item, null);

            holder.timeTv = (TextView) convertView.findViewById(R.id.comment_time_tv);
            holder.avatarIv = (ImageView) convertView.findViewById(R.id.comment_iv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.comment_content_tv);
            holder.repliesLayout = (LinearLayout) convertView.findViewById(R.id.child_coment_container_ll);

            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // A null item leaves the recycled row showing whatever it bound last.
        BookListComment item = (BookListComment) items.get(position);
        if (item != null) {

            holder.timeTv.setText(BookListUtil.formatDateOnly(item.time));
            holder.contentTv.setText(item.nickName + " : " + item.getContentWithReplies());
            bindReplies(holder, item, position);
            bindActions(holder, item, position);
        }

        return convertView;
    }

    private void bindReplies(CommentViewHolder holder, BookListComment item, int position) {
        // Recycled rows still hold the reply views of their previous position, so those views are
        // cleared before rebinding.
        holder.repliesLayout.removeAllViews();
        int replyCount = item.replies.size();
        if (replyCount > 0) {
            for (BookListComment reply : item.replies) {
                LinearLayout.LayoutParams typeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                typeParams.topMargin = PADDING_SMALL;
                holder.repliesLayout.addView(createReplyView(item, reply, position), typeParams);
            }
        }
        // 回复
        if (item.replyCount > replyCount) {
            LinearLayout.LayoutParams footViewparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            footViewparams.topMargin = PADDING_SMALL;
            footViewparams.height = FOOTER_HEIGHT;
            holder.repliesLayout.addView(createLoadMoreFooter(item, position, holder), footViewparams);
            // The counter is set to 1 only the first time, so later rebinds keep any higher page
            // number already stored.
            if (loadMoreCounts.get(position) == null) {
                loadMoreCounts.put(position, 1);
            }
        }
    }

    /**
     * The new reply goes first and replyCount rises with it, so loaded and total counts move
     * together. For example, 3/3 becomes 4/4 and no footer appears. The caller must refresh the
     * list itself.
     */
    public void addReply(int position, BookListComment reply) {
        BookListComment comment = (BookListComment) items.get(position);
        comment.replyCount++;
        comment.replies.add(0, reply);
    }

    private LinearLayout createLoadMoreFooter(BookListComment item, int position, CommentViewHolder holder) {
        LinearLayout footer = (LinearLayout) LayoutInflater.from(APP.getAppContext()).inflate(
                R.layout.booklist_channel_footerview, null);
        ImageView img = (ImageView) footer.findViewById(R.id.load_more_progress);
        img.setVisibility(View.GONE);
        footer.setTag(position);
        footer.setOnClickListener(new LoadMoreClickListener(this, position, item));
        footer.setBackgroundResource(R.drawable.booklist_comment_more_selector);
        TextView tv = (TextView) footer.findViewById(R.id.load_more_text);
        String str = APP.getString(R.string.booklist_detail_load_more);
        tv.setText(str);
        tv.setTextSize(13);
        tv.setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
        tv.setGravity(Gravity.CENTER);
        return footer;

    }

    private TextView createReplyView(BookListComment comment, BookListComment reply, final int position) {
        TextView replyTv = new TextView(APP.getAppContext());
        // A reply to the row's own comment shows as "nick : text". Any other reply names its
        // target, found by id in parentComment.allReplies; if the target is not found, the name is
        // left empty.
        if (comment.commentId.equals(reply.replyToId)) {
            replyTv.setText(reply.nickName + " : " + reply.getContentWithReplies());
        } else {
            String targetNick = "";
            if (null != parentComment && null != parentComment.allReplies) {

                for (BookListComment item : parentComment.allReplies) {
                    if (reply.replyToId.equals(item.commentId)) {
                        targetNick = item.nickName;
                        break;
                    }
                }
            }

            replyTv.setText(reply.nickName + " " + APP.getString(R.string.booklist_detail_comment_reply) + " " + targetNick + " : " + reply.getContentWithReplies());
        }
        replyTv.setTextSize(13);
        replyTv.setPadding(PADDING_SMALL, PADDING_SMALL, PADDING_SMALL, PADDING_SMALL);
        replyTv.setBackgroundColor(Color.parseColor("#f5f5f5"));

        replyTv.setTextColor(APP.getResources().getColor(R.color.color_common_text_tertiary));
        replyTv.setOnClickListener(new ReplyClickListener(this, reply, position));
        // The long-press listener receives both the nested reply and the row comment that contains
        // it.
        replyTv.setOnLongClickListener(new CommentOwnerLongClickListener(this, reply, position, comment));
        return replyTv;
    }

    private void bindActions(CommentViewHolder holder, BookListComment item, int position) {
        holder.avatarIv.setOnClickListener(new CommentClickListener(this, item, position));
        holder.contentTv.setOnLongClickListener(new CommentDeleteLongClickListener(this, item, position));
    }

    static class CommentViewHolder {
        private TextView timeTv;
        private TextView contentTv;
        private ImageView avatarIv;
        private LinearLayout repliesLayout;
    }

    /**
     * Despite its name, this method sends a delete request for item.commentId under the list id.
     * CommentDeleteCallback receives the row position, the reply flag, the parent and the item, so
     * it can update the list afterwards.
     */
    protected void likeComment(BookListComment item, int position, boolean hasReply, BookListComment parentComment) {
        new BookListApi().deleteComment(title, item.commentId, new CommentDeleteCallback(this, hasReply, position,
                parentComment, item));
    }

    /**
     * The menu has a single entry, whose key 1 is delete. The helper is built with the adapter's
     * context, but the dialog is built on the activity.
     */
    protected void showCommentMenu(BookListComment item, int position, boolean hasReply, BookListComment parentComment) {
        Map<Integer, String> items = new ArrayMap<Integer, String>();
        items.put(1, APP.getString(R.string.local_item_delete));
        dialogHelper = new ListDialogHelper(context, items);
        CommentMenuItemClickListener mListener = new CommentMenuItemClickListener(this, position, item, hasReply,
                parentComment);
        dialogHelper.buildDialogSys(activity, mListener).show();
    }
}
