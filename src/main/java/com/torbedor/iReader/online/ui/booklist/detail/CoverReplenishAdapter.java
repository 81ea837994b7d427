/*
 * Binds comment rows to a recycled layout, each row showing a book with cover, author,
 * contributor, latest comment and like count. A row's DrawableCover is created once per row view.
 * Each bind either paints a cached bitmap at once or starts a network load whose listener checks
 * the holder's coverKey before painting. updateTag labels the first row of each section using
 * hotPosition, and listeners are rebuilt on every bind.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.DrawableCover;

import java.util.ArrayList;

public class CoverReplenishAdapter extends BaseListAdapter {
    private static int listMarginPx = Util.dipToPixel2(APP.getAppContext(), 20);
    String fromPage;
    String fromType;
    /**
     * The constructor's context, used to load the default cover bitmaps and to build each row's
     * DrawableCover.
     */
    private Context context2;
    /**
     * Index of the first row after the hot section. The start value 0 means there is no hot
     * section.
     */
    private int hotPosition = 0;
    private int screenWidth;

    public CoverReplenishAdapter(Context ctx, ArrayList<CommentItem> items, String title, String fromPage, String fromType) {
        super(ctx, items, title);
        this.context2 = ctx;
        this.fromPage = fromPage;
        this.fromType = fromType;
        screenWidth = DeviceInfor.DisplayWidth();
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

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CoverViewHolder holder = null;
        if (convertView == null) {
            holder = new CoverViewHolder();
            convertView = inflater.inflate(R.layout.booklist_detail_replenish_item2, null);
            holder.tagView = (TextView) convertView.findViewById(R.id.tag_tv);
            holder.coverView = (ImageView) convertView.findViewById(R.id.booklist_replenish_iv);
            holder.centerLayout = (LinearLayout) convertView.findViewById(R.id.booklist_repelenish_center_ll);
            holder.nameView = (TextView) convertView.findViewById(R.id.booklist_replenish_bookname);
            holder.authorView = (TextView) convertView.findViewById(R.id.booklist_author_name);
            holder.fromView = (TextView) convertView.findViewById(R.id.booklist_from_name);
            holder.commentView = (TextView) convertView.findViewById(R.id.replenish_comment_tv);
            holder.likeNumView = (TextView) convertView.findViewById(R.id.booklist_like_num_tv);
            holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.do_like_ll);
            Bitmap defaultCover = VolleyLoader.getInstance().get(context2, R.drawable.booklist_channel_cover);
            // The drawable is set only when the row view is inflated. Later binds reach it through
            // getDrawable and swap its bitmap instead of creating a new one.
            DrawableCover bookCover = new DrawableCover(context2, null, defaultCover, null, -1);
            holder.coverView.setImageDrawable(bookCover);
            convertView.setTag(holder);
        } else {
            holder = (CoverViewHolder) convertView.getTag();
        }
        CommentItem comment = (CommentItem) items.get(position);
        if (comment != null) {
            updateTag(position, holder);
            // The key joins the image save directory with the MD5 of book name plus id, so the
            // same book always maps to the same cache entry. The load listener matches replies
            // against this field.
            holder.coverKey = PATH.getImageSaveDir() + MD5.md5(comment.bookName + comment.bookId);
            Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(holder.coverKey);
            Drawable drawable = holder.coverView.getDrawable();
            // If the view's drawable is not a DrawableCover, the cover is left untouched and no
            // load is started.
            if (drawable != null && drawable instanceof DrawableCover) {
                DrawableCover bookCover = (DrawableCover) drawable;
                if (BitmapUtil.isInvalid(bitmap)) {
                    // With no usable cached bitmap, the cover is reset and the image is fetched
                    // from coverUrl under coverKey. The reply arrives through
                    // CoverReplenishImageListener.
                    bookCover.resetAnim(holder.coverView);

                    VolleyLoader.getInstance().get(comment.coverUrl, holder.coverKey, new CoverReplenishImageListener(this, holder, bookCover));
                } else {
                    // A cached bitmap is painted directly, with no network load.
                    bookCover.setCover(bitmap);
                    bookCover.invalidateSelf();
                }
            }
            holder.nameView.setText(PATH.getBookNameNoQuotation(comment.bookName));
            holder.authorView.setText(APP.getString(R.string.book_detail_author) + comment.author);
            holder.fromView.setText(APP.getString(R.string.booklist_detail_from) + comment.nickName);
            holder.likeNumView.setText(comment.likeCount + "");
            // The comment line always shows the label and a full-width colon. Only a non-empty
            // latest comment adds its text and a listener that opens the comment.
            if(comment.latestComment!=null  && !TextUtils.isEmpty(comment.latestComment.content)){
                holder.commentView.setText(APP.getString(R.string.booklist_detail_comment_reduce) + "：" + comment.latestComment.content);
                holder.commentView.setOnClickListener(new CommentClickListener(this, comment));
            } else {
                holder.commentView.setText(APP.getString(R.string.booklist_detail_comment_reduce) + "：");
            }
            holder.centerLayout.setOnClickListener(new CoverBookViewClickListener(this, comment));
            holder.likeLayout.setOnClickListener(new LikeClickListener(this, comment, holder));
        }
        return convertView;
    }

    private void updateTag(int position, CoverViewHolder holder) {
        // Example with hotPosition 3: row 0 gets the hottest label, row 3 the newest label, and
        // rows 1, 2, 4 and later hide the tag. Without a hot section only row 0 shows a tag, the
        // newest label.
        if (hotPosition > 0) {
            if (position == 0) {
                holder.tagView.setText(APP.getString(R.string.booklist_detail_replenish_hotest));
                holder.tagView.setVisibility(View.VISIBLE);
            } else if (position == hotPosition) {
                holder.tagView.setText(APP.getString(R.string.booklist_detail_replenish_newest));
                holder.tagView.setVisibility(View.VISIBLE);
            } else {
                // The tag is hidden explicitly because a recycled row may still show a label from
                // an earlier position.
                holder.tagView.setVisibility(View.GONE);
            }
        } else {
            if (position == 0) {
                holder.tagView.setText(APP.getString(R.string.booklist_detail_replenish_newest));
                holder.tagView.setVisibility(View.VISIBLE);
            } else {
                holder.tagView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only stores the index. Rows already on screen keep their tags until they are bound again.
     */
    public void setHotPosition(int position) {
        this.hotPosition = position;
    }

    static class CoverViewHolder {
        String coverKey;
        public LinearLayout centerLayout;
        public ImageView coverView;
        private TextView nameView;
        private TextView authorView;
        public TextView fromView;
        public TextView commentView;
        public LinearLayout likeLayout;
        public TextView likeNumView;
        private TextView tagView;
    }
}
