/*
 * Builds a full-screen dialog anchored to the bottom of the screen that renders a book idea or a
 * book comment as styled share cards and passes taps on the share buttons to one click listener.
 * The constructor inflates and wires the shell views. onCreate reads the Bundle made by
 * createArguments, lazily inflates the pages (four cards for ideas, one for comments) and binds
 * each one with text, cover and QR code, choosing a style by page index. Page binding shares state
 * across pages: the cover cache path, the QR bitmap and the first card's layout, which later
 * receives the blurred cover. For idea type 2 the text is held back, and checkNoteThenShare posts
 * it for a server check whose result comes back through postOnAppThread.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.QrCodeEncoder;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditText;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.widget.ImageBlur;
import com.torbedor.net.CacheHttpChannel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the tab listener of its own ShareTabView, so onTabSelected turns tab taps into ViewPager
 * moves.
 */
public class ShareDialog extends Dialog implements ShareTabView.TabSelectListener {

    /**
     * Bundle keys written by createArguments and read back in readArguments and bindPageViews.
     */
    public static final String KEY_TITLE = "Title";
    public static final String KEY_BOOK_NAME = "BookName";
    public static final String KEY_BOOK_ID = "BookId";
    public static final String KEY_DIGEST = "Digest";
    public static final String KEY_IDEA = "Idea";
    public static final String KEY_IDEA_TYPE = "IdeaType";
    public static final String KEY_AUTHOR = "Author";
    public static final String KEY_BOOK_URL = "BookUrl";
    public static final String KEY_IMAGE_URL = "ImageUrl";
    public static final String KEY_IMAGE_PATH = "ImagePath";
    public static final String KEY_VOTE_NUM = "VoteNum";
    public static final String KEY_CHAPTER_ID = "ChapterId";
    /**
     * Share-target tags set on the three buttons in initViews, so the one shared click listener
     * can tell the buttons apart.
     */
    static final int TAG_FRIENDS = 1;
    static final int TAG_WECHAT = 2;
    static final int TAG_WEIBO = 3;
    private static final int DEFAULT_TAG = TAG_FRIENDS;
    FrameLayout rootLayout;
    LinearLayout buttonLayout;
    ShareTabView tabView;
    ViewPager viewPager;
    Activity activity;
    Bundle arguments;
    /**
     * Card views, created once by getPages; bindPageViews iterates this list and needs it to exist
     * already.
     */
    List<View> pages;
    String bookId;
    /**
     * Idea text shown on the cards; readArguments clears it in idea mode, and bindPageViews hides
     * the note view while it is empty.
     */
    String ideaText;
    /**
     * Comment text parsed from HTML, set only in comment mode with non-empty text; when present,
     * bindPageViews shows it instead of the plain string.
     */
    CharSequence ideaSpanned;
    /**
     * Local cover file path; when empty, the first bound page fills it with a name in the cache
     * dir and every later page reuses that name.
     */
    String imagePath;
    /**
     * Idea text held back for idea type 2; with hasPendingIdea it makes bindPageViews show the
     * loading spinner, and it is the content sent by checkNoteThenShare.
     */
    String pendingIdea;
    ShareCallback callback;
    ShareAdapter adapter;
    /**
     * Layout of the first card, set by styleIdeaCardWithCover; applyBlurBackground draws the
     * blurred cover into it, and it is null until page 0 has been styled.
     */
    ShareLayout currentLayout;
    private GuideManager guideHelper;
    private int cardPadding;
    private int animationStyle;
    private int gravity;
    private ImageView closeButton;
    private int source;
    private boolean nightMode = false;
    /**
     * Built once by loadShareQr and reused on every later page.
     */
    private Bitmap qrBitmap;
    private String digest;
    private String bookName;
    private String imageUrl;
    private String bookUrl;
    private String author;
    private int ideaType;
    private View wechatButton;
    private View friendsButton;
    private View weiboButton;
    private View dashDivider;
    private View.OnClickListener clickListener = new ShareButtonClickListener(this);
    /**
     * Tells applyBlurBackground whether to blur the cached cover file or the bundled default
     * cover.
     */
    boolean useCoverCache = true;
    boolean hasPendingIdea = false;
    /**
     * Set when the note check request starts.
     */
    boolean checkingNote = false;
    ShareType shareType;
    private String cachedText;

    /**
     * Calls initViews at construction, so the views exist before onCreate; shareType is assigned
     * first because initViews reads it. The value 80 equals Gravity.BOTTOM and is applied to the
     * window in show.
     */
    public ShareDialog(Activity activity, int source, ShareCallback callback, Bundle arguments, ShareType action) {
        super(activity, R.style.DialogYesDimEnabled);
        this.activity = activity;
        this.animationStyle = R.style.Animation_menuAnim;
        this.gravity = 80;
        this.source = source;
        this.callback = callback;
        this.arguments = arguments;
        this.shareType = action;
        initViews(activity);
    }

    /**
     * Every string except chapterId is stored as "" when StringUtil.isEmpty reports it empty, so
     * readArguments reads non-null values for those keys; chapterId is stored as given.
     */
    public static Bundle createArguments(String title, String bookName, String bookId, String chapterId,
                                         String idea, String digest, String author, String bookUrl, String imageUrl,
                                         String imagePath, int voteNum, int ideaType) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, StringUtil.isEmpty(title) ? "" : title);
        bundle.putString(KEY_BOOK_NAME, StringUtil.isEmpty(bookName) ? "" : bookName);
        bundle.putString(KEY_BOOK_ID, StringUtil.isEmpty(bookId) ? "" : bookId);
        bundle.putString(KEY_CHAPTER_ID, chapterId);
        bundle.putString(KEY_IDEA, StringUtil.isEmpty(idea) ? "" : idea);
        bundle.putString(KEY_DIGEST, StringUtil.isEmpty(digest) ? "" : digest);
        bundle.putString(KEY_AUTHOR, StringUtil.isEmpty(author) ? "" : author);
        bundle.putString(KEY_BOOK_URL, StringUtil.isEmpty(bookUrl) ? "" : bookUrl);
        bundle.putString(KEY_IMAGE_URL, StringUtil.isEmpty(imageUrl) ? "" : imageUrl);
        bundle.putString(KEY_IMAGE_PATH, StringUtil.isEmpty(imagePath) ? "" : imagePath);
        bundle.putInt(KEY_VOTE_NUM, voteNum);
        bundle.putInt(KEY_IDEA_TYPE, ideaType);
        return bundle;
    }

    /**
     * Inflates the card shell with no parent and sets it as the content view, then tags the three
     * share buttons and wires them to one listener, with a separate listener for the close button.
     */
    private void initViews(Context context) {
        FrameLayout root = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.share_card, null);
        setContentView(root);
        cardPadding = Util.dipToPixel(context, 37);
        nightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        rootLayout = root;
        buttonLayout = (LinearLayout) root.findViewById(R.id.share_btn_layout);
        tabView = (ShareTabView) root.findViewById(R.id.share_book_tabhost);
        closeButton = (ImageView) root.findViewById(R.id.share_close_btn);
        wechatButton = root.findViewById(R.id.btn_share_wechat);
        friendsButton = root.findViewById(R.id.btn_share_friends);
        weiboButton = root.findViewById(R.id.btn_share_weibo);
        dashDivider = root.findViewById(R.id.share_dash_divider);
        wechatButton.setTag(TAG_WECHAT);
        friendsButton.setTag(TAG_FRIENDS);
        weiboButton.setTag(TAG_WEIBO);
        wechatButton.setOnClickListener(clickListener);
        friendsButton.setOnClickListener(clickListener);
        weiboButton.setOnClickListener(clickListener);
        tabView.setOnTabSelectedListener(this);
        closeButton.setOnClickListener(new ShareDialogCloseListener(this));
        viewPager = (ViewPager) root.findViewById(R.id.share_book_viewpager);
        // A limit of 4 keeps every card of the four-card set alive off screen, so bound views are
        // not rebuilt when the user swipes.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOnPageChangeListener(new SharePageChangeListener(this));

        // A switch on a null enum throws NullPointerException, so a null type falls back to idea
        // mode first; the switch only hides the tabs for comments.
        if (shareType == null) {
            shareType = ShareType.SHARE_TYPE_IDEA;
        }

        switch (shareType) {
            case SHARE_TYPE_COMMENT:
                tabView.setVisibility(View.GONE);
                break;
        }

        // In night mode the close icon gets the night colour filter; otherwise the filter is
        // cleared.
        if (nightMode) {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.share_close);
            drawable.setColorFilter(Util.getNightModeColorFilter());
            closeButton.setImageDrawable(drawable);
        } else {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.share_close);
            drawable.setColorFilter(null);
            closeButton.setImageDrawable(drawable);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readArguments must run before bindPageViews, which reads the parsed fields, and getPages
        // creates the list that bindPageViews iterates; true shows the loading state for a
        // held-back idea.
        super.onCreate(savedInstanceState);
        readArguments();
        adapter = new ShareAdapter(getPages());
        bindPageViews(true);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Missing keys give null strings and 0 for ideaType. In idea mode, ideaType 2 moves the text
     * to pendingIdea, and ideaText is cleared for every idea type. In comment mode, non-empty text
     * is also parsed from HTML into ideaSpanned.
     */
    private void readArguments() {
        Bundle args = arguments;
        bookId = args.getString(KEY_BOOK_ID);
        ideaText = args.getString(KEY_IDEA);
        imagePath = args.getString(KEY_IMAGE_PATH);
        digest = args.getString(KEY_DIGEST);
        bookName = args.getString(KEY_BOOK_NAME);
        imageUrl = args.getString(KEY_IMAGE_URL);
        bookUrl = args.getString(KEY_BOOK_URL);
        author = args.getString(KEY_AUTHOR);
        ideaType = args.getInt(KEY_IDEA_TYPE);
        if (ShareType.SHARE_TYPE_IDEA == shareType) {
            if (2 == ideaType) {
                pendingIdea = ideaText;
                hasPendingIdea = true;
            }
            ideaText = "";
        } else if (ShareType.SHARE_TYPE_COMMENT == shareType && !StringUtil.isEmpty(ideaText)) {
            ideaSpanned = ZyEditorHelper.fromHtml(ideaText);
        }
    }

    /**
     * Window size, gravity, animation and the guide are set up only when the dialog is not already
     * showing; the cancel and dismiss listeners are replaced on every call.
     */
    @Override
    public void show() {
        if (!isShowing()) {
            final WindowManager.LayoutParams params = getWindow().getAttributes();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = gravity;
            getWindow().setAttributes(params);
            if (animationStyle != 0) {
                getWindow().setWindowAnimations(animationStyle);
            }
            // The guide is posted through the pager 250 ms later, and only for idea cards.
            if (shareType == ShareType.SHARE_TYPE_IDEA) {
                // 展示引导图
                viewPager.postDelayed(new ShareGuideRunnable(this), 250);
            }
        }
        setOnCancelListener(new ShareCancelListener(this));
        setOnDismissListener(new ShareDismissListener(this));
        super.show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        notifyUserInteraction();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        notifyUserInteraction();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        notifyUserInteraction();
        return super.dispatchTrackballEvent(ev);
    }

    /**
     * Forwards key, touch and trackball events to the host activity's onUserInteraction, because
     * events handled by the dialog's own window do not pass through the activity's dispatch
     * methods.
     */
    private void notifyUserInteraction() {
        activity.onUserInteraction();
    }

    @Override
    public void onTabSelected(int selectedTabIndex) {
        int delta = selectedTabIndex - viewPager.getCurrentItem() % 4;
        for (int i = 0; i < (delta > 0 ? delta : -delta); i++) {
            viewPager.setCurrentItem((delta > 0 ? 1 : -1) + viewPager.getCurrentItem());
        }
    }

    /**
     * Style for page 0: a white bordered card without a background image, with the note in the
     * primary colour. It also records this page's layout in currentLayout for the blurred cover.
     * The top margin is 15dp, or 18dp when there is no idea text, and both calls reset the left
     * margin to 0.
     */
    private void styleIdeaCardWithCover(RelativeLayout coverLayout, TextView summaryIcon, TextView noteView,
                                        TextView digestView, TextView bookNameText, ShareLayout shareLayout,
                                        View ideaSummaryLayout, View dashDivider, ImageView flowerView,
                                        View decorateBar, String bookCoverPath) {
        summaryIcon.setTextColor(getContext().getResources().getColor(R.color.color_common_text_secondary));
        ((LinearLayout.LayoutParams) coverLayout.getLayoutParams()).setMargins(0, Util.dipToPixel(getContext(), 15), 0, 0);
        noteView.setTextColor(getContext().getResources().getColor(R.color.color_common_text_primary));
        digestView.setTextColor(getContext().getResources().getColor(R.color.color_common_text_secondary));
        noteView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_share_content_bgt));
        bookNameText.setTextColor(getContext().getResources().getColor(R.color.color_common_text_secondary));
        currentLayout = shareLayout;
        shareLayout.setShowImage(false);
        shareLayout.setShowBorder(true);
        shareLayout.setBackgroundResource(R.color.white);
        // This replaces the background set a few lines above, so the note shows the edit-box
        // drawable.
        noteView.setBackgroundResource(R.drawable.shape_share_edit_sytle2_bg);//编辑框
        ideaSummaryLayout.setBackgroundDrawable(null);
        dashDivider.setVisibility(View.GONE);
        flowerView.setVisibility(View.GONE);
        decorateBar.setVisibility(View.INVISIBLE);//顶部decorateBar

        if (StringUtil.isEmpty(ideaText)) {
            ((LinearLayout.LayoutParams) coverLayout.getLayoutParams()).setMargins(0, Util.dipToPixel(getContext(), 18), 0, 0);
        }


    }

    /**
     * Style for page 1, which exists only in idea mode: a cream card with no border or image, and
     * a corner flower shown only when there is idea text.
     */
    private void styleCommentCard(RelativeLayout coverLayout, TextView summaryIcon, TextView noteView,
                                  TextView contentView, TextView bookNameText, ShareLayout shareLayout,
                                  View ideaSummaryLayout, View dashDivider, ImageView flowerView,
                                  View decorateBar) {
        summaryIcon.setTextColor(getContext().getResources().getColor(R.color.color_common_text_secondary));
        noteView.setTextColor(getContext().getResources().getColor(R.color.color_common_text_primary));
        contentView.setTextColor(getContext().getResources().getColor(R.color.color_common_text_secondary));
        bookNameText.setTextColor(getContext().getResources().getColor(R.color.color_common_text_secondary));
        shareLayout.setShowImage(false);
        shareLayout.setShowBorder(false);
        shareLayout.setBackgroundResource(R.color.share_color_fefff9);
        noteView.setBackgroundDrawable(null);
        dashDivider.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flowerView.getLayoutParams();
        // The flower keeps a width-to-height ratio of 1.98. On screens 1080 px wide or narrower it
        // takes 33% of the screen width minus 30dp; at 1080 px with 30dp as 90 px that is (1080 -
        // 90) × 0.33 = 326 px wide and 326 / 1.98 = 164 px high. Wider screens fix the height at
        // 53dp instead.
        if (DeviceInfor.DisplayWidth() <= 1080) {
            layoutParams.width = (int) ((DeviceInfor.DisplayWidth() - Util.dipToPixel(getContext(), 30)) * 0.33f);
            layoutParams.height = (int) (layoutParams.width / 1.98f);
        } else {
            layoutParams.height = Util.dipToPixel(getContext(), 53);
            layoutParams.width = (int) (layoutParams.height * 1.98f);
        }
        flowerView.setLayoutParams(layoutParams);
        if (StringUtil.isEmpty(ideaText)) {
            shareLayout.setShowFlower(false);
            ((LinearLayout.LayoutParams) coverLayout.getLayoutParams()).setMargins(0, Util.dipToPixel(getContext(), 18), 0, 0);
        } else {
            shareLayout.setShowFlower(true);
            flowerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Style for page 2: a tinted card with the background image enabled and no border, and the
     * note in the idea colour on its own background drawable.
     */
    private void styleIdeaCard(RelativeLayout coverLayout, TextView summaryIcon, TextView noteView,
                               TextView contentView, TextView bookNameText, ShareLayout shareLayout,
                               View ideaSummaryLayout, View dashDivider, ImageView flowerView,
                               View decorateBar) {
        summaryIcon.setTextColor(getContext().getResources().getColor(R.color.color_common_text_secondary));
        ((LinearLayout.LayoutParams) coverLayout.getLayoutParams()).setMargins(0, Util.dipToPixel(getContext(), 15), 0, 0);
        noteView.setTextColor(getContext().getResources().getColor(R.color.share_color_idea_1));
        contentView.setTextColor(getContext().getResources().getColor(R.color.color_common_text_secondary));
        bookNameText.setTextColor(getContext().getResources().getColor(R.color.color_common_text_secondary));
        shareLayout.setShowImage(true);
        shareLayout.setShowBorder(false);
        shareLayout.setBackgroundResource(R.color.share_color_fffffdfd);
        noteView.setBackgroundResource(R.drawable.shape_share_sytle1_bg);
        ideaSummaryLayout.setBackgroundDrawable(null);
        dashDivider.setVisibility(View.GONE);
        flowerView.setVisibility(View.GONE);
        decorateBar.setVisibility(View.INVISIBLE);

        if (StringUtil.isEmpty(ideaText)) {
            ((LinearLayout.LayoutParams) coverLayout.getLayoutParams()).setMargins(0, Util.dipToPixel(getContext(), 18), 0, 0);
        }
    }

    /**
     * Style for page 3: dark background with warm text colours, and the divider shown only when
     * there is idea text. bindPageViews passes the QR image view as the last argument, so that
     * view's padding is the one cleared.
     */
    private void styleDarkCard(RelativeLayout coverLayout, TextView summaryIcon, TextView noteView,
                               TextView contentView, TextView bookNameText, ShareLayout shareLayout,
                               View ideaSummaryLayout, View dashDivider, ImageView flowerView,
                               View decorateBar, View ideaLayout) {
        summaryIcon.setTextColor(getContext().getResources().getColor(R.color.share_color_ff665d4d));
        noteView.setTextColor(getContext().getResources().getColor(R.color.share_color_ff95805a));
        contentView.setTextColor(getContext().getResources().getColor(R.color.share_color_ff665d4d));
        bookNameText.setTextColor(getContext().getResources().getColor(R.color.share_color_ff665d4d));
        ideaLayout.setPadding(0, 0, 0, 0);
        shareLayout.setShowImage(false);
        shareLayout.setShowBorder(false);
        shareLayout.setBackgroundResource(R.color.share_color_dark);
        noteView.setBackgroundDrawable(null);
        ideaSummaryLayout.setBackgroundDrawable(null);
        dashDivider.setVisibility(TextUtils.isEmpty(ideaText) ? View.GONE : View.VISIBLE);
        flowerView.setVisibility(View.GONE);
        decorateBar.setVisibility(View.INVISIBLE);

        if (StringUtil.isEmpty(ideaText)) {
            ((LinearLayout.LayoutParams) coverLayout.getLayoutParams()).setMargins(0, Util.dipToPixel(getContext(), 18), 0, 0);
        }
    }

    /**
     * 主动绘制图片
     */
    Bitmap measureAndDrawCache(View view) {
        // Measures at the view's current width with unlimited height, then lays the view out at
        // the measured height, so the cached bitmap holds the whole card even where it is taller
        // than on screen. The view needs a non-zero width from an earlier layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();

        return view.getDrawingCache();
    }

    /**
     * Creates the pages on the first call only: one for comments, four otherwise. Each page's
     * scroll area gets a touch listener bound to this dialog.
     */
    public List<View> getPages() {
        if (pages == null) {
            pages = new ArrayList<View>();
            int size = shareType == ShareType.SHARE_TYPE_COMMENT ? 1 : 4;
            for (int i = 0; i < size; i++) {
                View page = View.inflate(getContext(), R.layout.share_edit_item, null);
                page.findViewById(R.id.share_book_scroll_layout).setOnTouchListener(new ShareNoopTouchListener(this));
                pages.add(page);
            }
        }
        return pages;
    }

    /**
     * Fills the pages in order; values set while binding the first page (cover path, QR bitmap,
     * measured digest height) are reused by the later ones. Content binding runs inside a
     * catch-all, so an error on one page is logged and the loop still sets that page's loading
     * state and moves on.
     */
    public void bindPageViews(boolean showLoading) {
        // A digest shorter than 106.6dp leaves room for the book name beside the cover.
        int digestContentMinHeight = Util.dipToPixel(getContext(), 106.6f);
        int digestMeasureHeight = 0;

        int size = pages.size();
        for (int i = 0; i < size; i++) {
            View bindView = pages.get(i);
            ShareLayout shareLayout = (ShareLayout) bindView.findViewById(R.id.share_layout);
            View ideaLayout = bindView.findViewById(R.id.share_edit_top_layout);
            ImageView flowerView = (ImageView) bindView.findViewById(R.id.share_corner_flower);
            TextView summaryIcon = (TextView) bindView.findViewById(R.id.share_edit_summary_icon);
            ShareTextView noteView = (ShareTextView) bindView.findViewById(R.id.share_edit_note);
            if ((i == 0) || (i == 2)) {
                noteView.setExtraHeightEnabled(true);
            }
            RatingBar ratingBar = (RatingBar) bindView.findViewById(R.id.share_rating_bar_view);
            View decorateBar = bindView.findViewById(R.id.share_top_layout_decorate_bar);
            View dashDivider = bindView.findViewById(R.id.share_dash_divider);
            RelativeLayout coverLayout = (RelativeLayout) bindView.findViewById(R.id.share_cover_layout);
            ImageView coverView = (ImageView) bindView.findViewById(R.id.share_book_cover);
            TextView contentView = (TextView) bindView.findViewById(R.id.share_edit_content);
            TextView authorView = (TextView) bindView.findViewById(R.id.share_edit_content_author);//作者
            TextView bookNameText = (TextView) bindView.findViewById(R.id.share_book_name);
            ProgressBar loadingView = (ProgressBar) bindView.findViewById(R.id.loading);
            ImageView qrCodeView = (ImageView) bindView.findViewById(R.id.share_book_drcode);
            // Without idea text the cover gets a 20dp left and 18dp top margin here; the style
            // method for the page runs afterwards and sets the margins again.
            if (StringUtil.isEmpty(ideaText)) {
                ((LinearLayout.LayoutParams) coverLayout.getLayoutParams()).setMargins(Util.dipToPixel(getContext(), 20),
                        Util.dipToPixel(getContext(), 18), 0, 0);
            }

            try {
                switch (shareType) {
                    case SHARE_TYPE_COMMENT:
                        summaryIcon.setText(getContext().getResources().getString(R.string.share_my_comment));//title
                        ideaLayout.setVisibility(View.VISIBLE);
                        authorView.setVisibility(View.VISIBLE);//作者
                        authorView.setTextSize(10);
                        // The rating bar appears only for a positive vote count, which it uses as
                        // the star value.
                        if (arguments.getInt(KEY_VOTE_NUM) > 0) {
                            ratingBar.setVisibility(View.VISIBLE);
                            ratingBar.setRating(arguments.getInt(KEY_VOTE_NUM));
                        }
                        if (StringUtil.isEmpty(bookName)) {
                            contentView.setVisibility(View.GONE);
                        } else {
                            // Longer names are cut to 197 characters plus "...", 200 in all; the
                            // digest below follows the same rule.
                            contentView.setText((bookName.length() > 200 ? bookName.substring(0, 197) + "..." : bookName));
                        }
                        authorView.setText(author + " 著");
                        authorView.setTextColor(getContext().getResources().getColor(R.color.color_common_text_secondary));
                        break;
                    case SHARE_TYPE_IDEA:
                        if (StringUtil.isEmpty(ideaText)) {
                            ideaLayout.setVisibility(View.GONE);
                            decorateBar.setVisibility(View.INVISIBLE);
                        } else {
                            ideaLayout.setVisibility(View.VISIBLE);
                            decorateBar.setVisibility(View.VISIBLE);
                        }
                        if (StringUtil.isEmpty(digest)) {
                            contentView.setVisibility(View.GONE);
                        } else {
                            contentView.setText(digest.length() > 200 ? (digest.substring(0, 197) + "...") : digest);
                        }
                        bookNameText.setText(getContext().getResources().getString(R.string.share_bookname_tip, bookName));
                        // The digest is measured once, on the first idea page, at the card's text
                        // width: screen width minus 2 × 37dp, 2 × 20dp and 10dp. At 1080 px and
                        // density 3 that is 1080 - 222 - 120 - 30 = 708 px, and all pages reuse
                        // the measured height.
                        if (digestMeasureHeight == 0) {
                            contentView.measure(View.MeasureSpec.makeMeasureSpec(DeviceInfor.DisplayWidth()
                                            - Util.dipToPixel(getContext(), 37) * 2 - Util.dipToPixel(getContext(), 20) * 2 - Util.dipToPixel(getContext(), 10),
                                    View.MeasureSpec.EXACTLY),
                                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            digestMeasureHeight = contentView.getMeasuredHeight();
                        }
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bookNameText.getLayoutParams();
                        // A short digest places the book name to the right of the cover with an
                        // 8dp margin; a taller one leaves it in place with a 20dp margin.
                        if (digestMeasureHeight < digestContentMinHeight) {
                            lp.leftMargin = Util.dipToPixel(getContext(), 8);
                            lp.addRule(RelativeLayout.RIGHT_OF, R.id.share_book_cover);
                        } else {
                            lp.leftMargin = Util.dipToPixel(getContext(), 20);
                        }
                        bookNameText.setLayoutParams(lp);
                        break;
                    default:
                        break;
                }
                // Chooses the style by page index; in comment mode only page 0 exists, so the
                // comment card gets the page-0 style.
                switch (i) {
                    case 0:
                        styleIdeaCardWithCover(coverLayout, summaryIcon, noteView, contentView, bookNameText,
                                shareLayout, ideaLayout, dashDivider, flowerView, decorateBar, imagePath);
                        break;
                    case 1:
                        styleCommentCard(coverLayout, summaryIcon, noteView, contentView, bookNameText,
                                shareLayout, ideaLayout, dashDivider, flowerView, decorateBar);
                        break;
                    case 2:
                        styleIdeaCard(coverLayout, summaryIcon, noteView, contentView, bookNameText,
                                shareLayout, ideaLayout, dashDivider, flowerView, decorateBar);
                        break;
                    case 3:
                        styleDarkCard(coverLayout, summaryIcon, noteView, contentView, bookNameText,
                                shareLayout, ideaLayout, dashDivider, flowerView, decorateBar, qrCodeView);
                        break;
                }
                // True only for page 3 while the app's night mode is off, in which case the QR
                // code is drawn through the night colour filter.
                boolean nightPage = !ConfigMgr.getInstance().getGeneralConfig().mEnableNight && i == 3;
                // With no local image path, the cover is cached under a name made from the hash
                // code of the image URL, or of the book's cover-download URL when there is no image
                // URL. The field is assigned once and then reused by every later page.
                if (TextUtils.isEmpty(imagePath)) {
                    String coverKey = imageUrl;
                    if (StringUtil.isBlank(imageUrl) && !StringUtil.isBlank(bookId)) {
                        coverKey = URL.URL_COVER_DOWNLOAD + bookId;
                    }
                    imagePath = PATH.getCacheDir() + coverKey.hashCode();
                }
                // Runs for every page: loadCover either shows the cached file or starts a download
                // into the shared path.
                loadCover(coverView, imageUrl, imagePath);
                loadShareQr(qrCodeView, nightPage);

                // Notes longer than 500 are cut to 497 plus "...". Plain text is measured by
                // String length; parsed HTML is measured with ZyEditText.getLength and keeps its
                // spans in the cut copy.
                if (StringUtil.isEmpty(ideaText)) {
                    noteView.setVisibility(View.GONE);
                } else {
                    if (ideaSpanned == null) {
                        noteView.setText(ideaText.length() > 500 ? ideaText.substring(0, 497) + "..." : ideaText);
                    } else {
                        SpannableStringBuilder spb;
                        if (ideaSpanned instanceof Spanned && ZyEditText.getLength((Spanned) ideaSpanned) > 500) {
                            spb = SpannableStringBuilder.valueOf(ideaSpanned.subSequence(0, 497));
                            spb.append("...");
                        } else {
                            spb = SpannableStringBuilder.valueOf(ideaSpanned);
                        }
                        noteView.setText(spb);
                    }
                    noteView.setVisibility(View.VISIBLE);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // For a held-back idea, showLoading true hides the cover, digest and book name behind
            // the spinner, and false shows them again; otherwise the spinner stays hidden.
            if (hasPendingIdea && !StringUtil.isEmpty(pendingIdea)) {
                if (showLoading) {
                    loadingView.setVisibility(View.VISIBLE);
                    coverView.setVisibility(View.INVISIBLE);
                    contentView.setVisibility(View.INVISIBLE);
                    bookNameText.setVisibility(View.INVISIBLE);
                } else {
                    loadingView.setVisibility(View.GONE);
                    coverView.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.VISIBLE);
                    bookNameText.setVisibility(View.VISIBLE);
                }
            } else {
                loadingView.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Encodes the URL as a 256 × 256 black QR code with the share logo and saves it under saveTo.
     * On failure the error is logged and the previous qrBitmap is returned unchanged.
     */
    private Bitmap createQrCode(String url, String saveTo) {
        Bitmap defaultLogoBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.note_share);
        try {
            qrBitmap = QrCodeEncoder.encode(url, 256, 256, Color.BLACK, defaultLogoBitmap, saveTo);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return qrBitmap;
    }

    /**
     * Reads the cover path from the field, not from the parameter. If no file exists there yet, it
     * starts a download to that path and leaves the result to ShareCoverListener. If the file
     * exists, it shows the file and blurs it into the first card's layout. A blank image URL falls
     * back to the book's cover-download URL.
     */
    private void loadCover(ImageView coverView, String imageUrl, String imagePath) {
        boolean hasCachedCover = FILE.isExist(this.imagePath);
        if (!hasCachedCover) {
            String url = imageUrl;
            if (StringUtil.isBlank(imageUrl) && !StringUtil.isBlank(bookId)) {
                url = URL.appendURLParam(URL.URL_COVER_DOWNLOAD + bookId);
            }
            CacheHttpChannel cacheHttpChannel = new CacheHttpChannel();
            cacheHttpChannel.setEventListener(new ShareCoverListener(this, coverView));
            cacheHttpChannel.getFile(url, this.imagePath);
        } else {
            useCoverCache = true;

            if (!StringUtil.isEmpty(this.imagePath)) {
                Bitmap cover = VolleyLoader.getInstance().get(this.imagePath, 0, 0);
                if (!BitmapUtil.isRecycled(cover)) {
                    coverView.setImageBitmap(cover);
                }
            }
            applyBlurBackground(currentLayout, this.imagePath);
        }
    }

    /**
     * Builds the QR code only while none exists. A book id that is empty or "0" leaves the URL as
     * the bare share base; otherwise the URL points at the book's share page and adds the user
     * name, a code flag and the device's P2 value. The file name is the URL's hash code plus
     * "_dr".
     */
    private void loadShareQr(ImageView qrCodeView, boolean nightPage) {
        if (qrBitmap == null) {
            StringBuilder builder = new StringBuilder();
            builder.append(URL.URL_SHARE_BASE);
            if (!TextUtils.isEmpty(bookId) && !bookId.equals("0")) {
                builder.append("/share/").append(bookId).append("?");
                builder.append("shareUsr=").append(Account.getInstance().getUserName()).append("&");
                builder.append("isCode=1&logCa=share_show").append("&p2=").append(Device.P2);
            }
            String url = builder.toString();
            createQrCode(url, PATH.getCacheDir() + url.hashCode() + "_dr");
        }
        setBitmapMaybeNight(qrCodeView, qrBitmap, nightPage);
    }

    /**
     * Nothing is set when BitmapUtil reports the bitmap as recycled.
     */
    private void setBitmapMaybeNight(ImageView imageView, Bitmap bitmap, boolean nightPage) {
        if (!BitmapUtil.isRecycled(bitmap)) {
            if (nightPage) {
                setNightBitmap(imageView, bitmap);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * The filter goes on a wrapping drawable, so the shared QR bitmap itself is left unchanged for
     * the other pages.
     */
    private void setNightBitmap(ImageView imageView, Bitmap bitmap) {
        Drawable dr = new BitmapDrawable(bitmap);
        dr.setColorFilter(Util.getNightModeColorFilter());
        imageView.setImageDrawable(dr);
    }

    /**
     * Takes the source bitmap from the cache at url when useCoverCache is set, otherwise from the
     * default cover resource. The blurred result is drawn only when a layout is given and the blur
     * returned a bitmap.
     */
    public void applyBlurBackground(ShareLayout layout, String url) {
        Bitmap bkBitmap;
        if (useCoverCache) {
            bkBitmap = VolleyLoader.getInstance().get(url, 0, 0);
        } else {
            bkBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.share_book_default_cover_icon);
        }

        if (!BitmapUtil.isRecycled(bkBitmap)) {
            bkBitmap = ImageBlur.scaleBlurAndTint(bkBitmap, 30, 40, 5);

            if (layout != null && bkBitmap != null) {
                layout.loadImage(bkBitmap);
            }
        }
    }

    /**
     * Marks the check as running, then posts the held-back idea as the content parameter to the
     * note-check URL, after signWithHash has added its signature entries. ShareCheckListener
     * receives the answer; an encoding failure shows the failure toast and closes the dialog.
     */
    final void checkNoteThenShare() {
        checkingNote = true;
        String url = URL.appendURLParam(URL.URL_SHARE_NOTE_CHECK);
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("content", pendingIdea);

        AccountBase.signWithHash(params);

        ShareCheckListener checkListener = new ShareCheckListener(this);

        // 请求
        try {
            PluginRely.postUrlString(false, url, checkListener, null, buildQuery(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            showCheckFailed();
        }
    }

    /**
     * Joins entries as key=value pairs separated by &, URL-encoding only the values and skipping
     * null entries and empty keys or values. Example: content "a b" and sign "x" give
     * content=a+b&sign=x, in the map's iteration order. An empty result is returned as "" rather
     * than having a character cut off.
     */
    public static final String buildQuery(Map<String, String> params) {
        StringBuilder stringBuilder = new StringBuilder(10);
        stringBuilder.setLength(0);
        Set<Map.Entry<String, String>> entries = params.entrySet();

        for (Map.Entry<String, String> entry : entries) {
            if (entry == null) {
                continue;
            }
            String k = entry.getKey();
            String v = entry.getValue();
            if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
                stringBuilder.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue()) + "&");
            }
        }
        String s = stringBuilder.toString();
        return s.length() < 1 ? "" : s.substring(0, s.length() - 1); // 去掉最后面的&号
    }

    /**
     * runnable在APP线程里执行
     */
    final void postOnAppThread(int result) {
        // Wraps the check result in a ShareCheckResultRunnable tied to this dialog and posts it
        // through the application object.
        IreaderApplication.getInstance().post(new ShareCheckResultRunnable(this, result));
    }

    /**
     * Shows the failure toast and dismisses the dialog only if it is still on screen.
     */
    final void showCheckFailed() {
        PluginRely.showToast(R.string.share_note_check_fail);
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * IDEA gives four styled cards, the tabs and the guide; COMMENT gives one card with the tabs
     * hidden.
     */
    public enum ShareType {
        SHARE_TYPE_IDEA,
        SHARE_TYPE_COMMENT
    }
}
