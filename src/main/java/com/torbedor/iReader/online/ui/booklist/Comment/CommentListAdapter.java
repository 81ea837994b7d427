/*
 * Shows a book list's comments and routes each row's taps to the comment actions. getView fills a
 * recycled row from a CommentItem, starts an avatar load guarded by a cache-key tag, and binds new
 * listener objects that call back into replyToComment, likeComment and showDeleteDialog. Likes and
 * deletes each build their own BookListApi, with callbacks that keep the row's holder or list
 * position. The delete dialog helper is kept on the adapter so the dialog's item listener can
 * reach it.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.annotation.SuppressLint;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Entrance.BookListCommentNav;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.online.ui.booklist.detail.BaseListAdapter;
import com.torbedor.iReader.online.ui.booklist.detail.BookListApi;
import com.torbedor.iReader.online.ui.booklist.detail.BookListUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.uploadicon.AvatartFrameView;

import java.util.ArrayList;
import java.util.Map;

public class CommentListAdapter extends BaseListAdapter {
    private int paddingPx;
    private String bookListId;
    private String bookListName;
    /**
     * The host activity used when building the delete dialog.
     */
    ActivityComment activity;

    public CommentListAdapter(ActivityComment activity, ArrayList data, String sourceFrom, String bookListId, String bookListName) {
        super(activity, data, sourceFrom);
        // 17 dp converted to pixels once, for the density of the app context.
        paddingPx = Util.dipToPixel2(APP.getAppContext(), 17);
        this.bookListId = bookListId;
        this.bookListName = bookListName;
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

    /**
     * Returns the adapter's own list, not a copy, so a caller that changes it changes what the
     * adapter shows.
     */
    public ArrayList<CommentItem> getComments() {
        return items;
    }

    @Override
    public void addItems(ArrayList itemList) {
        // Null or empty input leaves items untouched; otherwise items is created on first use.
        if (itemList == null || itemList.isEmpty()) {
            // do nothing
        } else {
            if (items == null) {
                items = new ArrayList();
            }
            for (int pos = 0; pos < itemList.size(); ++pos) {
                CommentItem item = (CommentItem) itemList.get(pos);
                // Null entries are skipped, and so are entries already present as judged by
                // contains, and so by CommentItem.equals. contains scans the whole list, so adding
                // n items to m existing ones costs about n times m comparisons.
                if (item != null && !items.contains(item)) {
                    items.add(item);
                }
            }
        }
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        // Holder pattern: a new row inflates the layout and caches its views in the tag, and a
        // recycled row reuses them.
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = inflater.inflate(R.layout.booklist_comment_item, null);
            holder.avatarView = (AvatartFrameView) convertView.findViewById(R.id.comment_avatar_iv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.comment_name_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.comment_time_tv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.comment_content_tv);
            holder.replyCountTv = (TextView) convertView.findViewById(R.id.comment_num_tv);
            holder.likeCountTv = (TextView) convertView.findViewById(R.id.comment_like_num_tv);
            holder.headLayout = (LinearLayout) convertView.findViewById(R.id.comment_detail_head_ll);
            holder.headTopLayout = (LinearLayout) convertView.findViewById(R.id.comment_detail_head_top_ll);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        CommentItem item = (CommentItem) items.get(position);
        if (item != null) {
            holder.nameTv.setText(item.nickName);
            holder.timeTv.setText(BookListUtil.formatDateOnly(item.time));
            holder.contentTv.setText(item.getContentWithReplies());
            holder.replyCountTv.setText("" + item.commentCount);
            holder.likeCountTv.setText(item.likeCount + "");
            // The default avatar is set first so a recycled row does not keep the previous
            // comment's picture while the new one loads. The tag set next is what
            // AvatarImageListener compares against before it applies a bitmap.
            holder.avatarView.setImageResource(R.drawable.profile_default_avatar);
            String cacheKey = PATH.getUsrHeadPicPath(item.coverUrl);
            holder.avatarView.setTag(R.id.bitmap_str_key, cacheKey);
            VolleyLoader.getInstance().get(item.coverUrl, cacheKey, new AvatarImageListener(this, holder));
            holder.avatarView.setFrame(item.frameType);
            // Listeners are rebuilt on every bind because they hold the current item and position,
            // which change when a row is recycled.
            bindClickListeners(holder, item, position);
        }
        return convertView;
    }

    static class CommentViewHolder {
        AvatartFrameView avatarView;
        private LinearLayout headLayout;
        private LinearLayout headTopLayout;
        private TextView nameTv;
        private TextView replyCountTv;
        TextView likeCountTv;
        private TextView contentTv;
        private TextView timeTv;

    }

    /**
     * Opens the comment detail screen for a result with request code 0x1104, passing the inherited
     * title and this list's id and name. The current activity from APP launches it, not the
     * adapter's activity field.
     */
    void replyToComment(CommentItem item) {
        BookListCommentNav.openCommentDetailForResult(APP.getCurrActivity(), title, item.commentId, bookListId, bookListName, 0x1104);
    }

    private void bindClickListeners(CommentViewHolder holder, CommentItem item, int position) {
        holder.headTopLayout.setOnClickListener(new CommentAvatarClickListener(this, item));

        holder.replyCountTv.setOnClickListener(new CommentNumClickListener(this, item));

        holder.likeCountTv.setOnClickListener(new CommentLikeClickListener(this, holder, item));
        holder.headTopLayout.setOnLongClickListener(new CommentLongClickListener(this, item, position));

    }

    /**
     * The response listener gets the holder and item so that only the tapped row's count changes.
     */
    void likeComment(CommentViewHolder holder, CommentItem item) {
        BookListApi api = new BookListApi();
        api.likeComment(title, item.commentId, new LikeResponseListener(this, holder, item));
    }



    //=========================delete========================

    protected void showDeleteDialog(CommentItem item, final int position) {
        // The dialog offers one entry keyed 1, which is the id DeleteDialogItemListener acts on.
        // The helper goes into the shared dialogHelper field so that listener can call updateView
        // on it.
        Map<Integer, String> map = new ArrayMap<>();
        map.put(1, APP.getString(R.string.local_item_delete));
        dialogHelper = new ListDialogHelper(context, map);
        OnZYItemClickListener listener = new DeleteDialogItemListener(this, item, position);
        android.app.Dialog dlg = dialogHelper.buildDialogSys(activity, listener);
        dlg.show();

    }


    protected void deleteComment(final CommentItem item, final int position) {
        BookListApi api = new BookListApi();
        // The callback is given the row position captured when the row was bound.
        api.deleteComment(title, item.commentId, new DeleteCommentCallback(this, position));
    }

}
