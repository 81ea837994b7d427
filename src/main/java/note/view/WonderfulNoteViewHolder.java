/*
 * Shows one Note with its author's avatar, nick, VIP and level marks, date, author badge, content,
 * quoted chapter and summary, and like and reply counts. Taps open the note detail or the user's
 * page through PageRouter. A like tap updates the view and animates at once, then posts a signed
 * vote request; NoteVoteListener and its runnables then either commit the change to the note or
 * restore the view from it. Colors derive from the panel's font and background colors.
 */
package note.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.idea.bean.AbstractIdea;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.idea.bean.Note;
import com.torbedor.iReader.idea.bean.Quotation;
import com.torbedor.iReader.idea.bean.User;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.AnimateCircleImageView;
import com.torbedor.iReader.ui.view.widget.FixedImageView;
import com.torbedor.net.CacheHttpChannel;

import reader.notes.ChapNotesPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WonderfulNoteViewHolder extends BaseViewHolder<IdeaItem> implements View.OnClickListener {
    private View briefInfo;
    private AnimateCircleImageView avatar;
    private TextView nameText;
    private ImageView vipIcon;
    private TextView levelText;
    private TextView dateText;
    private FixedImageView authorBadge;
    private TextView contentText;
    private TextView chapterNameText, quotationText;
    private View replyRoot;
    private TextView replyCount;
    private ImageView likeIcon;
    private TextView likeCount;
    /**
     * Package-visible so the like listeners can disable, re-enable and animate these views.
     */
    View likeRoot;
    TextView likePlusText;
    private View divider;
    private View verticalDivider;

    /**
     * Main-looper handler that vote results are posted to, so the view changes run on the main
     * thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private BaseBook book;
    private Note note;

    /**
     * Like-count color for the unliked state, set by applyTheme and used by animateLike and
     * revertLikeView.
     */
    private int defaultTextColor;
    private int textColor;
    private int backgroundColor;

    public WonderfulNoteViewHolder(Context context, View root) {
        super(context, root);
    }

    /**
     * With null settings, book stays null, so no click events are logged, and textColor and
     * backgroundColor stay 0, so theming is skipped.
     */
    public WonderfulNoteViewHolder(Context context, ChapNotesPanel settings) {
        this(context, View.inflate(context, R.layout.wonderful_note_item_layout, null));
        if (settings != null) {
            book = settings.getBook();
            textColor = settings.getFontColor();
            backgroundColor = settings.getBgColor();
        }
    }

    @Override
    protected void initViews(View root) {
        rootView.setOnClickListener(this);
        briefInfo = root.findViewById(R.id.brief_info);
        briefInfo.setOnClickListener(this);
        avatar = (AnimateCircleImageView) root.findViewById(R.id.avatar);
        avatar.setMaskColor(getAvatarMaskColor());
        avatar.setDefBitmap(R.drawable.icon_photo_cover);
        nameText = (TextView) root.findViewById(R.id.name);
        vipIcon = (ImageView) root.findViewById(R.id.vip);
        levelText = (TextView) root.findViewById(R.id.level);
        dateText = (TextView) root.findViewById(R.id.date);
        authorBadge = (FixedImageView) root.findViewById(R.id.is_author);
        contentText = (TextView) root.findViewById(R.id.content);
        chapterNameText = (TextView) root.findViewById(R.id.chapter_name);
        quotationText = (TextView) root.findViewById(R.id.quotation);

        replyRoot = root.findViewById(R.id.reply_root);
        replyRoot.setOnClickListener(this);
        replyCount = (TextView) root.findViewById(R.id.reply_count);
        likeRoot = root.findViewById(R.id.like_root);
        likeRoot.setOnClickListener(this);
        likeIcon = (ImageView) root.findViewById(R.id.like_icon);
        likeCount = (TextView) root.findViewById(R.id.like_count);
        likePlusText = (TextView) root.findViewById(R.id.like_count_plus);

        divider = root.findViewById(R.id.divider);
        verticalDivider = root.findViewById(R.id.vertical_divider);
    }

    @Override
    public void bind(IdeaItem data, int position) {
        super.bind(data, position);
        // Non-Note items return early and leave the views as the previous bind left them.
        if (data == null || !(data instanceof Note)) {
            return;
        }
        note = (Note) data;
        // The name and marks are set in both branches so that a recycled holder does not keep the
        // previous user's values.
        if (note.getUser() != null) {
            User user = note.getUser();
            loadAvatar(user, avatar);
            nameText.setText(user.getNick());
            if (user.isVip()) {
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                vipIcon.setVisibility(View.GONE);
            }
            // For example level 3 shows LV3, while level 0 or below hides the badge.
            if (user.getLevel() > 0) {
                levelText.setText("LV" + user.getLevel());
                levelText.setVisibility(View.VISIBLE);
            } else {
                levelText.setVisibility(View.GONE);
            }
        } else {
            nameText.setText(null);
            vipIcon.setVisibility(View.GONE);
            levelText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(note.getTs())) {
            dateText.setText(note.getTs());
            dateText.setVisibility(View.VISIBLE);
        } else {
            dateText.setVisibility(View.INVISIBLE);
        }
        if (note.isAuthor()) {
            authorBadge.setVisibility(View.VISIBLE);
        } else {
            authorBadge.setVisibility(View.INVISIBLE);
        }
        contentText.setText(note.remarkFormat == null ? note.getContent() : note.remarkFormat);
        // When there is no quotation, the chapter and quote text are cleared, so they do not keep
        // the values from the previously bound item.
        if (note.getExt() != null && note.getExt().getNote() != null) {
            Quotation quotation = note.getExt().getNote();
            chapterNameText.setText(String.format(context.getResources().getString(R.string.book_brackets), quotation.getChapterName()));
            quotationText.setText(quotation.getSummary());
        } else {
            chapterNameText.setText(null);
            quotationText.setText(null);
        }
        if (note.isLiked()) {
            likeIcon.setImageResource(R.drawable.up_press);
            likeCount.setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
        } else {
            likeIcon.setImageResource(R.drawable.unlike);
            likeCount.setTextColor(APP.getResources().getColor(R.color.color_common_text_secondary));
        }
        // Counts of 0 or less hide the text; positive counts are formatted by Util.getFormatNum.
        if (note.getLikeNum() > 0) {
            likeCount.setText(Util.getFormatNum(note.getLikeNum()));
            likeCount.setVisibility(View.VISIBLE);
        } else {
            likeCount.setVisibility(View.GONE);
        }
        if (note.getReplyNum() > 0) {
            replyCount.setText(Util.getFormatNum(note.getReplyNum()));
            replyCount.setVisibility(View.VISIBLE);
        } else {
            replyCount.setVisibility(View.GONE);
        }
        // applyTheme runs last: with a font color it sets likeCount to midColor, and without one
        // it reads likeCount's current color as defaultTextColor.
        applyTheme();
    }

    /**
     * Clears the avatar first so a recycled view does not show the old picture. A cached,
     * unrecycled bitmap is drawn at once; otherwise the view is tagged with the cache key, and
     * AvatarImageListener draws the download only if that tag still matches.
     */
    private void loadAvatar(User mUser, AnimateCircleImageView avatar) {
        if (!TextUtils.isEmpty(mUser.getAvatarFrame())) {
            avatar.setFrame(mUser.getAvatarFrame());
        }
        avatar.setImageBitmap(null, false);
        String avatarTag = PluginRely.getDownloadFullIconPathHashCode(mUser.getAvatar());
        Bitmap cache = VolleyLoader.getInstance().getCachedBitmap(avatarTag);
        if (BitmapUtil.isRecycled(cache)) {
            // 未缓存图片，要去请求远程图片
            avatar.setTag(avatarTag);
            ImageListener mImageListener = new AvatarImageListener(this, avatar);
            VolleyLoader.getInstance().get(mUser.getAvatar(), avatarTag, mImageListener);
        } else {
            avatar.setImageBitmap(cache, false);
        }
    }

    /**
     * Returns backgroundColor with its alpha scaled to 30%, or 0 when no background color is set;
     * e.g. 0xFFFFFFFF has alpha 255, and 255 * 0.3 = 76.5 truncates to 0x4C, giving 0x4CFFFFFF.
     */
    private int getAvatarMaskColor() {
        int result = backgroundColor;
        if (backgroundColor != 0) {
            int alpha = backgroundColor >>> 24;
            // 头像遮罩颜色 backgroundColor alpha为 0.3f
            result = ((int) (alpha * 0.3f) << 24) + (backgroundColor & 0x00ffffff);
        }
        return result;
    }

    @Override
    protected void applyTheme() {
        // Each derived color keeps textColor's RGB and scales its alpha: 0.1 for dividers, 0.5 for
        // the date and quote, and 0.7 for names and counts. For alpha 255 these give 0x19, 0x7F
        // and 0xB2.
        if (textColor != 0) {
            int alpha = textColor >>> 24;
            // 分割线颜色 textColor alpha为 0.1f
            int dividerColor = ((int) (alpha * 0.1f) << 24) + (textColor & 0x00ffffff);
            int midColor = ((int) (alpha * 0.7f) << 24) + (textColor & 0x00ffffff);
            // 时间颜色 textColor alpha为 0.5f
            int halfColor = ((int) (alpha * 0.5f) << 24) + (textColor & 0x00ffffff);
            dateText.setTextColor(halfColor);
            contentText.setTextColor(textColor);
            nameText.setTextColor(midColor);
            chapterNameText.setTextColor(midColor);
            quotationText.setTextColor(halfColor);
            replyCount.setTextColor(midColor);
            likeCount.setTextColor(midColor);
            divider.setBackgroundColor(dividerColor);
            verticalDivider.setBackgroundColor(dividerColor);
            defaultTextColor = midColor;
        } else {
            // Without a font color, the unliked color is taken from likeCount as bind left it.
            defaultTextColor = likeCount.getCurrentTextColor();
        }
        int avatarMask = getAvatarMaskColor();
        // A nonzero mask tints the VIP icon, author badge, level background and level text paint;
        // SRC_ATOP keeps each mark's shape while painting it in the mask color.
        if (avatarMask != 0) {
            vipIcon.setColorFilter(avatarMask);
            authorBadge.setColorFilter(avatarMask);
            Drawable background = levelText.getBackground();
            if (background != null) {
                background.setColorFilter(avatarMask, PorterDuff.Mode.SRC_ATOP);
                levelText.setBackgroundDrawable(background);
            }
            levelText.getPaint().setColorFilter(new PorterDuffColorFilter(avatarMask, PorterDuff.Mode.SRC_ATOP));
        }
    }

    @Override
    public void onClick(View v) {
        // The whole item and the reply area both open the note detail, but only a tap on the item
        // is logged; the user block opens the profile and the like area toggles the vote.
        if (v == rootView) {
            openNoteDetail();
            trackClick();
        } else if (v == briefInfo) {
            openPersonalPage();
        } else if (v == likeRoot) {
            onLikeClick();
        } else if (v == replyRoot) {
            openNoteDetail();
        }
    }

    private void trackClick() {
        // No click event is logged without a book, which is the case when the holder is built
        // without settings.
        if (book == null) {
            return;
        }
        ArrayList<AbstractIdea> ideas = book.getIdeas();
        // The adapter position is turned into an index among these notes by removing the book's
        // own ideas plus one more row; e.g. with 3 ideas, position 5 gives cli_res_pos 1 and
        // block_pos 4, and with no ideas position 5 gives 4 and block_pos 0.
        int realPos = ideas != null && ideas.size() != 0 ? position - ideas.size() - 1 : position - 1;
        int blockPos = ideas != null && ideas.size() != 0 ? ideas.size() + 1 : 0;
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "read_note");
        params.put("page_name", "阅读页目录想法");
        params.put("page_key", String.valueOf(book.getBookItem().mBookID));
        params.put("cli_res_type", "note");
        params.put("cli_res_name", "");
        params.put("cli_res_id", String.valueOf(note.getId()));
        params.put("cli_res_pos", String.valueOf(realPos));
        params.put("block_type", "note");
        params.put("block_name", "精彩想法");
        params.put("block_id", note.getCircle() == null ? "" : note.getCircle().getCircleCode());
        params.put("block_pos", String.valueOf(blockPos));
        BEvent.clickEvent(params, true, null);
    }

    /**
     * Order matters: animateLike changes the view and disables the like area before postLike sends
     * the request, and the result handlers then re-enable it and commit or undo the change.
     */
    private void onLikeClick() {
        int netType = DeviceInfor.getNetTypeImmediately(APP.getAppContext());
        // A net type of -1 only shows the failure toast for the current like state; nothing is
        // animated or sent.
        if (netType == -1) {
            if (note.isLiked()) {
                PluginRely.showToast(R.string.detail_vote_cancel_fail);
            } else {
                PluginRely.showToast(R.string.detail_vote_fail);
            }
            return;
        }
        // A note without a circle cannot be voted on, because the request needs its circle code.
        if (note == null || note.getCircle() == null) {
            return;
        }
        animateLike();
        postLike();
    }

    private void postLike() {
        // With no circle no request is sent; onLikeClick does not reach here in that case.
        if (note.getCircle() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("circleId", note.getCircle().getCircleCode());
        params.put("topicId", note.getId() + "");
        AccountBase.signWithHash(params);
        CacheHttpChannel httpClient = new CacheHttpChannel();
        // A new channel and listener are made for each tap; the listener returns results to this
        // holder through its handler.
        httpClient.setEventListener(new NoteVoteListener(this));
        String url = URL.appendURLParamNoSign(URL.URL_PRAISE_IDEA);
        httpClient.postWithForm(url, params);
    }

    /**
     * Undoes animateLike: the note still holds the pre-tap state, so the count, icon and color are
     * rebuilt from it, and a toast reports that the like or unlike failed.
     */
    final void revertLikeView() {
        likeCount.setText(Util.getFormatNum(note.getLikeNum()));
        if (note.isLiked()) {
            likeIcon.setImageResource(R.drawable.up_press);
            likeCount.setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
            APP.showToast(R.string.detail_vote_cancel_fail);
        } else {
            likeIcon.setImageResource(R.drawable.unlike);
            likeCount.setTextColor(defaultTextColor);
            APP.showToast(R.string.detail_vote_fail);
        }
    }

    /**
     * Commits a successful vote to the note only, since the view already shows the new state from
     * animateLike; for example, a liked note with 12 likes becomes unliked with 11.
     */
    final void toggleLikeState() {
        if (note.isLiked()) {
            note.setLiked(false);
            APP.showToast(R.string.detail_vote_cancel_success);
            note.setLikeNum(note.getLikeNum() - 1);
        } else {
            note.setLiked(true);
            APP.showToast(R.string.detail_vote_success);
            note.setLikeNum(note.getLikeNum() + 1);
        }
    }

    /**
     * Shows the expected result before the server answers. Unliking only swaps the icon and shows
     * the count minus one; liking also shows the count, raises and fades the plus text by 20 dp
     * over 300 ms, and hides it at the end.
     */
    private void animateLike() {
        // Stays disabled until NoteVoteListener receives an event, so a second tap cannot start
        // another request.
        likeRoot.setClickable(false);
        if (note.isLiked()) {
            likeIcon.setImageResource(R.drawable.unlike);
            likeCount.setTextColor(defaultTextColor);
            likeCount.setText(Util.getFormatNum(note.getLikeNum() - 1));
        } else {
            likePlusText.setVisibility(View.VISIBLE);
            likeCount.setVisibility(View.VISIBLE);
            likeCount.setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
            likeCount.setText(Util.getFormatNum(note.getLikeNum() + 1));
            likeIcon.setImageResource(R.drawable.up_press);

            int offset = Util.dipToPixel2(APP.getAppContext(), 20);
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
            animator.setDuration(300);
            animator.addUpdateListener(new LikeAnimatorUpdateListener(this, offset));
            animator.addListener(new LikeAnimatorListener(this));
            animator.start();
        }
    }

    /**
     * Opens the personal page through PageRouter with the user's name, avatar and frame; it needs
     * an Activity context and a note with a user, otherwise nothing happens.
     */
    private void openPersonalPage() {
        if (note == null) {
            return;
        }
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        if (note.getUser() == null) {
            return;
        }
        String url = PageRouter.buildPluginUrl("pluginwebdiff_bookdetail") + "/PersonalFragment";
        Bundle bundle = new Bundle();
        bundle.putString("userName", note.getUser().getName());
        bundle.putString("userIcon", note.getUser().getAvatar());
        bundle.putString("avatarFrame", note.getUser().getAvatarFrame());
        PageRouter.openUrlForResult((Activity) context, url, bundle, -1, true);
    }

    /**
     * Opens the note's rel link through PageRouter; it needs a bound note and an Activity context.
     */
    private void openNoteDetail() {
        if (note == null) {
            return;
        }
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        String url = note.getRel();
        PageRouter.openUrlForResult((Activity) context, url, null, -1, true);
    }

}
