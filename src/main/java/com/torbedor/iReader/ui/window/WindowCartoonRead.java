/*
 * Builds and drives the overlay menu shown over the cartoon reader. It has a top bar (back, more,
 * download, gift, audio entry), a bottom area with a chapter seek bar and a grid of menu items, a
 * jump-reminder panel and an optional add-to-bookshelf button. Callers first configure it through
 * setters for menus, column count, listeners, progress range and flags, then call build, which
 * reads that state once while creating views. Clicks are routed by view tag to ListenerMenuBar,
 * IWindowMenu or the click listener set from outside. Enter and close animations share the
 * animating guard, and a finished enter animation may shake the gift icon at most once per book
 * per day, tracked in a file.
 */
package com.torbedor.iReader.ui.window;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.point.UIPointFrameLayout;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.DisplayUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.listener.ListenerChangeSeek;
import com.torbedor.iReader.ui.view.widget.CustomGridLayout;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;

import app.audio.entry.AudioPlayEntryUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@SuppressLint("ViewConstructor")
public class WindowCartoonRead extends WindowBase {

    /**
     * Scale factor between chapter numbers and seek-bar units, so chapter 5 becomes progress 500.
     */
    public final int MAX_PROGRESS_PERCENT = 100;

    private ArrayList<MenuItem> menuItems;
    private int columnCount;
    private ImageView backView;
    private ImageView moreView;
    private View redPointMoreView;
    private ImageView downloadView;
    private Line_SeekBar jumpSeekBar;
    private ImageView resetView;
    private ImageView_EX_TH nightImage;
    private TextView nightText;
    private TextView preChapView;
    private TextView nextChapView;
    private ImageView danmuImage;
    private TextView danmuText;
    private ImageView giftView;
    private ObjectAnimator giftAnimator;
    private ListenerSeek seekListener;
    private ListenerSeekBtnClick seekBtnListener;
    private ListenerBright brightListener;
    private TextView chapNameView;
    private TextView pageView;
    private SeekBar disableSeekBar;
    IWindowMenu windowMenu;
    ListenerMenuBar listenerMenuBar;
    protected int mMaxValue;
    protected int mMinValue;
    /**
     * Step passed to the seek bar's left and right buttons; stays 1 unless initWindowReadProgress
     * sets it.
     */
    protected int mMuilt = 1;
    /**
     * Holds -1 until a progress setter runs; after that it is stored already multiplied by
     * MAX_PROGRESS_PERCENT.
     */
    protected int mCurProgress = -1;
    private UIPointFrameLayout downloadPointLayout;
    private boolean nightMode;
    private boolean needAdjustPadding = false;
    private View remindView;
    private AlphaAnimation remindAnimation;
    ImageView addBookView;
    private boolean addBookVisible;

    // 进出场动画是否正在进行
    boolean animating = false;
    /**
     * Set through the overridden setOnClickListener and handed to the previous-chapter,
     * next-chapter and reset views, so it must be set before build.
     */
    private View.OnClickListener clickListener;
    /**
     * Dispatches head-bar and add-bookshelf clicks by the integer ListenerMenuBar code stored as
     * each view's tag.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int viewId = (Integer) view.getTag();
            switch (viewId) {
                case ListenerMenuBar.CARTOON_MENU_BAR_DOWNLOAD:
                    if (null != listenerMenuBar) {
                        // The download click is reported to the listener first, then the guide
                        // popup is shown.
                        listenerMenuBar.onMenuBar(getId(), viewId, 0, 0);
                    }
                    showDownloadGuide();
                    break;
                case ListenerMenuBar.CARTOON_MENU_BAR_MORE:
                    // The MORE case has no break: after hiding the red point it falls through to
                    // default, so the listener is still notified.
                    if (redPointMoreView.isShown()) {
                        redPointMoreView.setVisibility(GONE);
                    }
                default:
                    if (null != listenerMenuBar)
                        listenerMenuBar.onMenuBar(getId(), viewId, 0, 0);

                    break;
            }
        }

    };
    /**
     * Grid item clicks carry their MenuItem as the view tag, set in createMenuItemView; they are
     * ignored when no IWindowMenu is set.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MenuItem item = (MenuItem) view.getTag();
            if (windowMenu != null) {
                windowMenu.onClickItem(item, view);
            }
        }
    };
    private WindowMenu_Bar.IRedPointListener redPointListener;
    PopupWindow downloadPopup;
    PopupWindow otherPopup;
    private Runnable pendingRunnable;
    private GuideManager guideManager;

    private Activity activity;
    private PlayTrendsView.OnTrendsEventListener audioShowListener;
    private PlayTrendsView playTrendsView;
    private ListenerChangeSeek footerListener;
    /**
     * Read only inside createMenuItemView, so it must be set before build for the catalogue badge
     * to appear.
     */
    public int cataPointCount = 0;

    protected String mBookId;

    /**
     * Taken from the constructor; build uses it to show the gift icon or remove it from the menu
     * bar.
     */
    protected boolean mIsGiftSwitchOn;

    public WindowCartoonRead(Activity context, AttributeSet attrs) {
        super(context, attrs);
        activity = context;
    }

    public WindowCartoonRead(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = context;
    }

    public WindowCartoonRead(Activity activity, String bookid, boolean isGiftSwitchOn) {
        super(activity);
        this.activity = activity;
        this.mIsGiftSwitchOn = isGiftSwitchOn;
        this.mBookId = bookid;
    }

    /**
     * 设置是否显示加入书架按钮
     *
     * @param addBkVisble true 显示 false 隐藏
     */
    public void setAddBkVisible(boolean addBkVisble) {
        // Only read in build, so changing it afterwards has no effect until the next build.
        addBookVisible = addBkVisble;
    }

    public void setIWindowMenu(IWindowMenu menu) {
        windowMenu = menu;
    }

    public void setMenus(ArrayList<MenuItem> menus) {
        this.menuItems = menus;
    }

    public void setCol(int col) {
        columnCount = col;
    }


    /**
     * Requires setMenus and a positive setCol before it runs: menuItems.size() is dereferenced and
     * divided by columnCount, so a zero column count throws ArithmeticException.
     */
    @Override
    @SuppressLint("InflateParams")
    public void build(int animStyle) {
        enableAnimation();
        super.build(animStyle);
        // 底部菜单
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.weight = 1;
        layoutParams.height = (int) getResources().getDimension(R.dimen.menu_setting_lineitem_height_75);
        int menusSize = menuItems.size();
        // Ceiling division for the number of grid rows, e.g. 7 items in 4 columns gives 7/4 = 1,
        // then the remainder 3 raises it to 2.
        int rowSize = menuItems.size() / columnCount;
        if (menuItems.size() % columnCount != 0)
            rowSize++;

        // 翻页组
        ViewGroup jumpGroup = (ViewGroup) mInflater.inflate(R.layout.cartoon_pop_adjust_view, null);
        jumpSeekBar = jumpGroup.findViewById(R.id.read_jump_group_id);

        // 左右按钮的步进值
        Aliquot rmin = new Aliquot(0, 0, 1);
        Aliquot pmax = new Aliquot(0, 0, 0);
        rmin.mAliquotValue = -mMuilt;
        pmax.mAliquotValue = mMuilt;
        disableSeekBar = jumpGroup.findViewById(R.id.disable_skbProgress);

        // Uses the range stored by initWindowReadProgress or setProgressParam, already scaled by
        // 100.
        jumpSeekBar.build(mMaxValue, mMinValue, mCurProgress, rmin, pmax, true);
        // The second bar is only drawn: an invisible thumb and disabled input mean it cannot be
        // dragged.
        disableSeekBar.setThumb(new ColorDrawable(Color.TRANSPARENT));
        disableSeekBar.setEnabled(false);

        jumpSeekBar.setListenerSeek(seekListener);
        jumpSeekBar.setListenerSeekBtnClick(seekBtnListener);
        nextChapView = jumpGroup.findViewById(R.id.read_next_Chap);
        preChapView = jumpGroup.findViewById(R.id.read_pre_Chap);

        nextChapView.setOnClickListener(clickListener);
        preChapView.setOnClickListener(clickListener);
        // The shared click listener tells these views apart by their string tags "Pre" and "Next",
        // and "Reset" on the reminder.
        preChapView.setTag("Pre");
        nextChapView.setTag("Next");
        Util.setContentDesc(preChapView, "pre_chapter_button");
        Util.setContentDesc(nextChapView, "next_chapter_button");

        // The seek group is added at index 0 and the menu grid at index 1.
        addButtom(jumpGroup, 0);
        // 菜单网格
        CustomGridLayout parent = new CustomGridLayout(APP.getAppContext());
        parent.setColumnNum(columnCount);
        parent.setPadding(0, 0, 0, Util.dipToPixel(APP.getAppContext(), 17));
        // 菜单
        for (int i = 0; i < rowSize; i++) {
            View viewTmp = null;
            // j walks a single row's slice of menuItems; with 7 items and 4 columns, row 1 covers
            // j = 4..6 and breaks at 7.
            for (int j = columnCount * i; j < (i + 1) * columnCount; j++) {
                if (j >= menusSize)
                    break;
                viewTmp = createMenuItemView(menuItems.get(j));
                // The view id equals the item's index in menuItems.
                viewTmp.setId(j);
                viewTmp.setOnClickListener(itemClickListener);
                parent.addView(viewTmp);
            }
        }
        addButtom(parent, 1);
        // 顶部菜单
        ViewGroup menuHead = (ViewGroup) mInflater.inflate(R.layout.cartoon_read_menu_head, null);
        backView = (ImageView) menuHead.findViewById(R.id.read_back);
        moreView = (ImageView) menuHead.findViewById(R.id.read_more);
        redPointMoreView = menuHead.findViewById(R.id.redpoint_more);

        if (null != redPointListener) {
            // The red point view is handed to the listener only when setIRedPointListener was
            // called before build.
            redPointListener.onViewShow(36, redPointMoreView);
        }

        downloadView = (ImageView) menuHead.findViewById(R.id.menu_head_item_download);
        downloadPointLayout = menuHead.findViewById(R.id.point_down_num);

        playTrendsView = menuHead.findViewById(R.id.audio_playentry_read_cartoon);
        giftView = (ImageView) menuHead.findViewById(R.id.menu_head_item_gift);
        // Registers the audio entry view with AudioPlayEntryUtils; onCloseAnimation unregisters
        // it.
        setupPlayTrendsView();

        backView.setOnClickListener(menuClickListener);
        moreView.setOnClickListener(menuClickListener);
        downloadView.setOnClickListener(menuClickListener);
        giftView.setOnClickListener(menuClickListener);
        backView.setTag(ListenerMenuBar.CARTOON_MENU_BAR_BACK);
        moreView.setTag(ListenerMenuBar.CARTOON_MENU_BAR_MORE);
        downloadView.setTag(ListenerMenuBar.CARTOON_MENU_BAR_DOWNLOAD);
        giftView.setTag(ListenerMenuBar.MENU_BAR_GIFT);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
        addTitleBar(menuHead, lp);

        remindView = inflate(getContext(), R.layout.read_jump_remind, null);
        remindView.setVisibility(GONE);

        // These locals shadow the resetView and pageView fields; setReadJumpRemind copies them
        // into the fields.
        ImageView resetView = remindView.findViewById(R.id.read_jump_reset);
        TextView chapName = remindView.findViewById(R.id.read_chap_Name);
        TextView pageView = remindView.findViewById(R.id.read_chap_currJump);

        setReadJumpRemind(remindView, resetView, chapName, pageView);
        // The reminder is 200dp wide, centred horizontally, 180dp above the window bottom, and
        // starts hidden.
        RelativeLayout.LayoutParams lpRemind = new RelativeLayout.LayoutParams(Util.dipToPixel(getContext(), 200), -2);
        lpRemind.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpRemind.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpRemind.bottomMargin = Util.dipToPixel(getContext(), 180);
        addView(remindView, lpRemind);

        //阅读器加入书架按钮
        if (addBookVisible) {
            addBookView = new ImageView(getContext());
            addBookView.setImageDrawable(getAddBookshelfDrawable());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The top margin is 40dp when needAdjustPadding is set and 60dp otherwise, plus the
            // head height. updateIvAddBookshelf repeats this formula.
            params.topMargin = (needAdjustPadding ? Util.dipToPixel2(getContext(), 40) : Util.dipToPixel2(getContext(), 60)) +
                    getResources().getDimensionPixelSize(R.dimen.window_menu_head_height);
            addBookView.setLayoutParams(params);
            addBookView.setOnClickListener(menuClickListener);
            addBookView.setTag(ListenerMenuBar.MENU_BAR_ADD_BOOKSHELF);
            addView(addBookView, params);
        }

        //刘海屏适配
        if (needAdjustPadding && getBottomView() != null) {
            getBottomView().setPadding(getBottomView().getPaddingLeft(), getBottomView().getPaddingTop(),
                    getBottomView().getPaddingRight() + DisplayUtil.notchSize, getBottomView().getPaddingBottom());
        }

        // With the gift switch off, the icon is both hidden and removed from the menu bar, so
        // isGiftShown returns false and shakeGiftIcon returns early.
        if (!mIsGiftSwitchOn) {
            giftView.setVisibility(GONE);
            LinearLayout llMenuBar = findViewById(R.id.ll_menu_bar);
            llMenuBar.removeView(giftView);
        } else {
            giftView.setVisibility(VISIBLE);
        }
    }

    public boolean isGiftShown() {
        return null != giftView && giftView.getVisibility() == VISIBLE;
    }

    /**
     * Runs only when a book id exists, the gift icon is not GONE, and checkAndRecordGiftGuide
     * allows it for today.
     */
    final void shakeGiftIcon() {
        if (StringUtil.isEmpty(mBookId) || giftView.getVisibility() == GONE) {
            return;
        }
        if (!checkAndRecordGiftGuide(mBookId)) {
            return;
        }

        // Cancels any running shake before starting a new one, so two animators never move the
        // same view.
        if (null != giftAnimator) {
            giftAnimator.cancel();
            giftAnimator = null;
        }
        int shakeOffset = getResources().getDimensionPixelOffset(R.dimen.item_book_shadow_top);
        // Shakes left, right, left and back to 0 by one offset over 300ms, after a 200ms delay.
        giftAnimator = ObjectAnimator.ofFloat(giftView, "translationX", 0f, -shakeOffset, shakeOffset, -shakeOffset, 0f);
        giftAnimator.setDuration(300);
        giftAnimator.setStartDelay(200);
        giftAnimator.start();
    }

    /**
     * 检查今天是否已对该书展示过送礼物引导，并记录本次展示
     *
     * @param bookid 书籍id
     * @return 校验返回结果 true ：应该执行逻辑动画  false：不展示
     */
    private boolean checkAndRecordGiftGuide(String bookid) {
        // Stays true unless a record for this book dated today is found; it is both the return
        // value and the flag that writes a new record.
        boolean isToClear = true;
        //取出本地存储数据
        //数据格式 = BID=时间,BID=时间...
        String existsIds = FILE.read(ReadMenu_Bar.EXTRA_GUIDE_SEND_GIFT);
        List<String> existList = new ArrayList<>();
        // An empty or blank file gives an empty list, so the first call for any book records it
        // and returns true.
        if (!StringUtil.isEmpty(existsIds) && !StringUtil.isEmpty(existsIds.trim())) {
            existList.addAll(Arrays.asList(existsIds.split(",")));
        }
        //查找当前书籍的记录
        for (String oldinfo : existList) {
            String[] oldarr = oldinfo.split("=");
            // Entries that are not exactly one "id=time" pair, belong to another book or have an
            // empty time are skipped.
            if (oldarr.length != 2 || !oldarr[0].equals(bookid) || StringUtil.isEmpty(oldarr[1])) {
                continue;
            }
            //说明本次booid记录仍然存在 只是记录的时间可能过期
            long oldtime = Long.parseLong(oldarr[1]);
            // E.g. "42=T" with T earlier today leaves the list unchanged and returns false; T from
            // an earlier day drops that entry so a fresh one is added.
            if (isToday(oldtime)) {
                //还是同一天 不修改
                isToClear = false;
            } else {
                //不是同一天了  直接将这一条记录从集合去除
                existList.remove(oldinfo);
            }
            // The loop stops after the first record for this book, so the remove call above is
            // never followed by another iteration.
            break;
        }
        if (isToClear) {
            // When the list holds exactly 100 entries, the last one is dropped, so adding the new
            // one at the front keeps it at 100.
            if (existList.size() >= 100)
                existList.remove(99);
            existList.add(0, bookid + "=" + System.currentTimeMillis());
        }
        //重新写入数据 新记录放在第一位
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < existList.size(); i++) {
            if (i != 0) sb.append(",");
            sb.append(existList.get(i));
        }
        // The file is rewritten even when nothing changed, with the newest record first.
        FILE.writeFile(sb.toString().getBytes(), ReadMenu_Bar.EXTRA_GUIDE_SEND_GIFT);
        return isToClear;
    }

    /**
     * Compares calendar days as yyyy-MM-dd strings in the default time zone, so a time just before
     * midnight and one just after are different days.
     */
    public boolean isToday(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String newDay = sdf.format(date);
        String todayStr = sdf.format(new Date());
        return newDay.equals(todayStr);
    }

    public void changeDownloadNum(int downloadNum) {
        // Only valid after build, which looks up downloadPointLayout.
        downloadPointLayout.setPointCount(downloadNum);
    }

    public void setChapName(String name) {
        // chapNameView and pageView exist only after build calls setReadJumpRemind, so earlier
        // calls are silently ignored.
        if (null != chapNameView)
            chapNameView.setText(name);
    }

    public void setPagePercent(int pageCur, int pageAll) {
        if (null != pageView)
            pageView.setText(pageCur + "/" + pageAll);
    }

    public void setProgress(int value) {
        // Expects a chapter-level value and scales it, e.g. 5 becomes 500; needs build to have
        // created jumpSeekBar.
        jumpSeekBar.setProgress(value * MAX_PROGRESS_PERCENT);
    }

    /**
     * Stores the scaled range and pushes it to the existing seek bar, e.g. (20, 1, 5) gives max
     * 2000, min 100, current 500.
     */
    public void setProgressParam(int nMax, int nMin, int nProgress) {
        mMaxValue = nMax * MAX_PROGRESS_PERCENT;
        mMinValue = nMin * MAX_PROGRESS_PERCENT;
        mCurProgress = nProgress * MAX_PROGRESS_PERCENT;
        jumpSeekBar.updateRange(mMaxValue, mMinValue, mCurProgress);
    }

    /**
     * Only stores values for build to use; unlike setProgressParam it does not touch the seek bar
     * and it also sets the button step.
     */
    public void initWindowReadProgress(int nMax, int nMin, int nProgress, int mMuilt) {
        this.mMaxValue = nMax * MAX_PROGRESS_PERCENT;
        this.mCurProgress = nProgress * MAX_PROGRESS_PERCENT;
        this.mMuilt = mMuilt;
        this.mMinValue = nMin * MAX_PROGRESS_PERCENT;
    }

    @SuppressLint("InflateParams")
    private View createMenuItemView(MenuItem item) {
        // A null item yields a null view.
        LinearLayout layout = null;
        if (null != item) {
            layout = (LinearLayout) mInflater.inflate(R.layout.menu_item, null);
            // The catalogue item (id 1) is re-inflated with a red-point layout when there is a
            // badge count, replacing the plain layout inflated above.
            if (item.mId == 1 && cataPointCount > 0) {
                layout = (LinearLayout) mInflater.inflate(R.layout.menu_item_red_point, null);
                UIPointFrameLayout frameLayout = layout.findViewById(R.id.menu_item_point);
                frameLayout.setVisibility(VISIBLE);
                frameLayout.setPointCount(cataPointCount);
            }
            TextView name = (TextView) layout.findViewById(R.id.menu_item_text);
            ImageView_EX_TH image = (ImageView_EX_TH) layout.findViewById(R.id.menu_item_image);
            if (item.mId == 1) {
                Util.setContentDesc(layout, "catalogue_button");
            } else if (item.mId == 4) {
                Util.setContentDesc(layout, "settings_button");
            } else if (item.mId == 14) {
                // The label and icon show the mode the button switches to: day mode shows the
                // night option and night mode shows the day option. The MenuItem itself is
                // changed.
                if (!nightMode) {
                    item.mName = APP.getString(R.string.menu_setting_read_mode_night);
                    item.mImageId = R.drawable.menu_night_icon;
                    Util.setContentDesc(layout, "night_mode_button");
                } else {
                    item.mName = APP.getString(R.string.menu_setting_read_mode_day);
                    item.mImageId = R.drawable.menu_day_icon;
                    Util.setContentDesc(layout, "daylight_mode_button");
                }
                // These references let setNightCheck and setCartoonDanmuCheck update the same
                // views after build.
                nightImage = image;
                nightText = name;
            } else if (item.mId == 15) {
                // The danmu item reads the current setting from ConfigMgr; when it is on, the item
                // offers to close it.
                boolean isOpenDanmu = ConfigMgr.getInstance().getReadConfig().isCartoonDanmuOpened();
                if (isOpenDanmu) {
                    item.mName = APP.getString(R.string.close_danmu);
                    item.mImageId = R.drawable.menu_danmu_close;
                } else {
                    item.mName = APP.getString(R.string.open_danmu);
                    item.mImageId = R.drawable.menu_danmu_open;
                }
                danmuImage = image;
                danmuText = name;
            }
            // Runs after the branches above so that their changes to mName and mImageId are what
            // gets displayed.
            name.setText(item.mName);
            image.setImageResource(item.mImageId);
            layout.setTag(item);
            // 按菜单项配置设置可见性
            layout.setVisibility(item.mVISIBLE);
        }

        return layout;
    }

    /**
     * Always stores the mode, which createMenuItemView reads at build time; the views change only
     * if build already created the night item.
     */
    public void setNightCheck(boolean state) {
        nightMode = state;
        if (null != nightImage && null != nightText) {
            // The content description goes on the image's parent, the item container.
            View itemLayout = (View) nightImage.getParent();
            if (nightMode) {
                nightImage.setImageResource(R.drawable.menu_day_icon);
                nightText.setText(R.string.menu_setting_read_mode_day);
                Util.setContentDesc(itemLayout, "daylight_mode_button");
            } else {
                nightImage.setImageResource(R.drawable.menu_night_icon);
                nightText.setText(R.string.menu_setting_read_mode_night);
                Util.setContentDesc(itemLayout, "night_mode_button");
            }
        }
    }

    public void setCartoonDanmuCheck(boolean isOpenDanmu) {
        // Uses the same inverted wording as build: when danmu is open, the item shows the close
        // label and icon.
        if (null != danmuImage && null != danmuText) {
            if (isOpenDanmu) {
                danmuImage.setImageResource(R.drawable.menu_danmu_close);
                danmuText.setText(R.string.close_danmu);
            } else {
                danmuImage.setImageResource(R.drawable.menu_danmu_open);
                danmuText.setText(R.string.open_danmu);
            }
        }
    }

    public void setListenerBright(ListenerBright listener) {
        brightListener = listener;
    }

    public void setRemindVisible(int visible) {
        // Fades in only on a GONE to VISIBLE change. remindAnimation is created in
        // onEnterAnimation, so the fade depends on that having run.
        if (remindView != null && remindView.getVisibility() == GONE && visible == VISIBLE)
            remindView.startAnimation(remindAnimation);
        if (remindView != null)
            remindView.setVisibility(visible);
    }

    @Override
    public void onEnterAnimation() {
        // animating blocks a second start while an enter or close animation is running; the title
        // animation's end listener clears it.
        if (!animating) {
            animating = true;
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, Util.dipToPixel(getContext(), 170), 0);
                    translateAnimation.setInterpolator(new OvershootInterpolator(2.0f));
                    translateAnimation.setDuration(500);
                    // The gift shake runs only after the title has finished sliding in.
                    shakeGiftIcon();
                }
            });
            super.onEnterAnimation();
            onStartTitleAnimation(animation);

            // Prepares the fade used later by setRemindVisible and keeps the reminder hidden as
            // the menu opens.
            remindAnimation = new AlphaAnimation(0, 1);
            remindAnimation.setFillAfter(true);
            remindAnimation.setDuration(200);
            remindView.setVisibility(GONE);

            if (addBookView != null) {
                Animation add_boo_anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
                addBookView.startAnimation(add_boo_anim);
            }
        }
    }

    @Override
    public void onCloseAnimation() {
        // Popups are dismissed on every close call, even when an animation is already running and
        // the rest is skipped.
        if (null != otherPopup) {
            otherPopup.dismiss();
        }
        if (null != downloadPopup) {
            downloadPopup.dismiss();
        }
        if (!animating) {
            animating = true;

            // Balances the registerView done in setupPlayTrendsView during build.
            AudioPlayEntryUtils.unregisterView(playTrendsView);

            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);
            super.onCloseAnimation();
            animation.setAnimationListener(mAnimationListener);
            onCloseTitleAnimation(animation);

            AlphaAnimation animation_remind = new AlphaAnimation(1, 0);
            animation_remind.setFillAfter(true);
            animation_remind.setDuration(200);
            onCloseAnimation(remindView, animation_remind);
            if (addBookView != null) {
                Animation add_boo_anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
                addBookView.startAnimation(add_boo_anim);
            }
        }
    }

    public void setBarPadding(int flag) {
        // The value is used as the top padding in pixels; the other sides are set to 0.
        mTitleBarLayout.setPadding(0, flag, 0, 0);
    }

    public void setListenerMenuBar(ListenerMenuBar listener) {
        listenerMenuBar = listener;
    }

    public void setListenerSeek(ListenerSeek listener) {
        seekListener = listener;
    }

    /**
     * Does not register a listener on this window; the listener is stored for the chapter and
     * reset views, which read it when build and setReadJumpRemind run.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * contentView is not used; the listener is attached at call time, so setOnClickListener must
     * come first.
     */
    public void setReadJumpRemind(View contentView, ImageView ivReset, TextView chapNameView, TextView
            pageView) {

        resetView = ivReset;
        this.chapNameView = chapNameView;
        this.pageView = pageView;

        resetView.setTag("Reset");

        resetView.setOnClickListener(clickListener);

    }

    @SuppressLint("RtlHardcoded")
    private void showDownloadGuide() {
        View downloadGuideLayout = inflate(getContext(), R.layout.cartoon_menu_download_guide_layout, null);
        downloadPopup = new PopupWindow(downloadGuideLayout, -2, -2);
        downloadPopup.setBackgroundDrawable(new BitmapDrawable());

        // Measuring with 0 (an unspecified spec) gives the popup its natural size before it is
        // shown.
        downloadGuideLayout.measure(0, 0);
        int tvTipsWidth = downloadGuideLayout.getMeasuredWidth();
        int tvTipsHeight = downloadGuideLayout.getMeasuredHeight();

        int[] downLoadPosition = new int[2];
        downloadView.measure(0, 0);
        downloadView.getLocationInWindow(downLoadPosition);
        int downloadWidth = downloadView.getWidth();

        downloadPopup.setClippingEnabled(true);
        downloadPopup.setFocusable(true);
        downloadPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // The popup is placed so the point at 330/500 (66%) of its width sits under the icon
        // centre, e.g. icon at x=900, width 80, tip width 500 gives 900+40-330 = 610. Its top sits
        // 10dp above the icon's bottom edge.
        downloadPopup.showAtLocation(downloadView, Gravity.LEFT | Gravity.TOP,
                downLoadPosition[0] + downloadWidth / 2 - 330 * tvTipsWidth / 500,
                downLoadPosition[1] + downloadView.getHeight() - Util.dipToPixel(APP.getAppContext(), 10));
    }

    public void setIRedPointListener(WindowMenu_Bar.IRedPointListener iRedPointListener) {
        this.redPointListener = iRedPointListener;
    }

    /**
     * Must run after playTrendsView is found in build and after setAudioShowClickListener, whose
     * listener is passed in here.
     */
    private void setupPlayTrendsView() {
        playTrendsView.setTag(R.id.playentryview_jump_activity, new Object());
        playTrendsView.setDefaultPadding();
        playTrendsView.setApplyTheme(false);
        playTrendsView.setViewBig();
        playTrendsView.setEventListener(audioShowListener);
        AudioPlayEntryUtils.registerView(playTrendsView);
    }

    public void setAudioShowClickListener(PlayTrendsView.OnTrendsEventListener audioShowListener) {
        this.audioShowListener = audioShowListener;
    }

    public interface MenuOpenCloseListener {
        void menuOpen();

        void menuClose();
    }

    /**
     * Follows the global night setting in ConfigMgr, not the nightMode field set by setNightCheck.
     */
    private Drawable getAddBookshelfDrawable() {
        //根据夜间模式选择加入书架图片
        Drawable drawable;
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            drawable = getResources().getDrawable(R.drawable.menu_add_to_bookshelf_night);
        } else {
            drawable = getResources().getDrawable(R.drawable.menu_add_to_bookshelf);
        }
        return drawable;
    }

    /**
     * Only views currently VISIBLE are refreshed: the add-bookshelf icon gets a new drawable and
     * the bar children are invalidated so they redraw.
     */
    public void refreshWhenNightChanged() {
        if (remindView != null && remindView.getVisibility() == VISIBLE) {
            remindView.invalidate();
        }
        if (addBookView != null && addBookView.getVisibility() == VISIBLE) {
            addBookView.setImageDrawable(getAddBookshelfDrawable());
        }
        if (mTitleBarLayout != null && mTitleBarLayout.getVisibility() == VISIBLE) {
            int count = mTitleBarLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = mTitleBarLayout.getChildAt(i);
                view.invalidate();
            }
        }
        if (mButtomLayout != null && mButtomLayout.getVisibility() == VISIBLE) {
            int count = mButtomLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = mButtomLayout.getChildAt(i);
                view.invalidate();
            }
        }
    }

    public void setNeedAdjustPadding(boolean needAdjustPadding) {
        this.needAdjustPadding = needAdjustPadding;
    }

    /**
     * Recomputes the same top margin as build and sets the params only when the value changed,
     * which avoids an extra layout pass.
     */
    public void updateIvAddBookshelf() {
        if (addBookView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) addBookView.getLayoutParams();
            if (layoutParams == null) {
                return;
            }

            int topMargin = (needAdjustPadding ? Util.dipToPixel2(getContext(), 40) : Util.dipToPixel2(getContext(), 60)) +
                    getResources().getDimensionPixelSize(R.dimen.window_menu_head_height);
            if (layoutParams.topMargin != topMargin) {
                layoutParams.topMargin = topMargin;
                addBookView.setLayoutParams(layoutParams);
            }
        }
    }
}
