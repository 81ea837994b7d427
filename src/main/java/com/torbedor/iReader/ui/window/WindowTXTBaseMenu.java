/*
 * Builds the bottom reading menu of a text reader: a seek strip for jumping through the book,
 * previous and next chapter buttons, a row of menu item buttons, a floating day/night toggle and,
 * for online books, an idea entry button. Callers configure it through the setters and
 * initWindowReadProgress before build; that method chooses whether progress is counted in page
 * indexes or in units of 1/10000 of the book. Dragging the strip reports through seekListener,
 * which updates the progress text, the chapter name taken from the reading core and the jump
 * reminder. Taps on menu items go through menuItemClickListener, which either flips the night
 * state or closes the window, then forwards the tap to the IWindowMenu.
 */
package com.torbedor.iReader.ui.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.NightAnimateLayout;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.listener.ListenerChangeSeek;

import app.color.ThemeColors;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class WindowTXTBaseMenu extends WindowBase {

    public WindowTXTBaseMenu(Context context) {
        super(context);
    }

    public WindowTXTBaseMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WindowTXTBaseMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Resolution of percent mode: the whole book maps to 0..10000, so one step is 0.01 percent,
     * which matches the two decimals of percentFormat.
     */
    private final int maxProgress = 10000;
    private SeekBar seekBar;
    private TextView nextChapterView;
    private TextView preChapterView;
    private TextView chapterNameView;
    private TextView progressView;
    /**
     * Range, step and position handed to Line_SeekBar. mMinValue and mMuilt come only from
     * initWindowReadProgress; mMaxValue and mCurProgress are recomputed there and in
     * onChangeDivideStatus. mCurProgress stays -1 until one of those runs.
     */
    protected int mMinValue;
    protected int mMaxValue;
    protected int mMuilt = 1;
    protected int mCurProgress = -1;
    /**
     * Mirrors readCore.isDividePageFinished(). While it is false in page mode, the disabled plain
     * SeekBar shows instead of the seek strip, and adjust skips the progress text and the
     * reminder.
     */
    boolean dividePageFinished = true;
    String chapterName;
    /**
     * True when progress is a page index from 0 to pageCount-1, false when it runs from 0 to
     * maxProgress; set by initWindowReadProgress.
     */
    boolean usePageIndex;
    boolean nightMode;//是否为夜间模式
    protected ViewGroup mSeekLayout;
    protected LinearLayout mMenuLayout;
    private DecimalFormat percentFormat;
    private Line_SeekBar lineSeekBar;
    private View.OnClickListener preNextClickListener;
    private View.OnClickListener buttonClickListener;
    protected NightAnimateLayout mNightLayout;
    protected ImageView mIdeaEntranceView;
    IWindowMenu windowMenu;
    core readCore;
    ListenerSeekBtnClick seekBtnClickListener;
    ListenerChangeSeek changeSeekListener;

    /**
     * Reminder, reset button, chapter label and progress label are supplied by the caller through
     * setReadJumpRemind and stay null until then.
     */
    View readJumpRemindView;
    private ImageView resetImageView;
    private ArrayList<MenuItem> menuItems;
    protected boolean mIsNotCover;// 是否为无封面
    protected boolean mIsOnlineBook;

    @SuppressLint("RtlHardcoded")
    @Override
    public void build(int bottomBtnCout) {
        // Precondition: setMenus, initWindowReadProgress and the listener setters must run first.
        // This method reads menuItems, the range fields, mMuilt and the listeners at the moment it
        // creates views, so setters called afterwards do not reach views that are already built.
        super.build(bottomBtnCout);
        enableAnimation();
        mSeekLayout = (ViewGroup) mInflater.inflate(R.layout.pop_adjust_jump2, null);

        lineSeekBar = (Line_SeekBar) mSeekLayout.findViewById(R.id.read_jump_group_id);
        lineSeekBar.setAdjustMode(true);
        Aliquot data_left = new Aliquot(0, 0, 1);
        Aliquot data_right = new Aliquot(0, 0, 0);
        // The left and right Aliquot values are -mMuilt and +mMuilt, the step passed to
        // initWindowReadProgress as each.
        data_left.mAliquotValue = -mMuilt;
        data_right.mAliquotValue = mMuilt;
        seekBar = (SeekBar) mSeekLayout.findViewById(R.id.disable_skbProgress);
        lineSeekBar.build(mMaxValue, mMinValue, mCurProgress, data_left, data_right, false);
        if (seekBar != null) {
            // The disabled SeekBar only displays pagination progress, so its thumb is made
            // transparent and input is turned off.
            seekBar.setThumb(new ColorDrawable(Color.TRANSPARENT));
            seekBar.setEnabled(false);
        }
        lineSeekBar.setListenerSeek(seekListener);
        lineSeekBar.setListenerSeekBtnClick(seekBtnClickListener);
        // 下一章节
        nextChapterView = (TextView) mSeekLayout.findViewById(R.id.read_next_Chap);
        // 上一章节
        preChapterView = (TextView) mSeekLayout.findViewById(R.id.read_pre_Chap);
        nextChapterView.setOnClickListener(preNextClickListener);
        preChapterView.setOnClickListener(preNextClickListener);
        // Tags let the shared preNextClickListener tell the two chapter buttons apart; the reset
        // button is tagged the same way in setReadJumpRemind.
        preChapterView.setTag("Pre");
        nextChapterView.setTag("Next");

        addButtom(mSeekLayout);

        // menuItems must be set before this line. Each item becomes a child whose id is its list
        // index, and createMenuItemView stores its MenuItem as the tag that menuItemClickListener
        // reads.
        int count = menuItems.size();

        mMenuLayout = new LinearLayout(getContext());
        mMenuLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20), 0, getResources().getDimensionPixelSize(R.dimen.dp_20), 0);
        LinearLayout.LayoutParams parent_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, APP.getAppContext().getResources().getDimensionPixelSize(R.dimen.menu_setting_lineitem_height_60));
        mMenuLayout.setLayoutParams(parent_params);
        // Zero width with weight 1 gives every menu item an equal share of the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        View item = null;
        for (int i = 0; i < count; i++) {
            item = createMenuItemView(menuItems.get(i));
            item.setId(i);
            item.setOnClickListener(menuItemClickListener);
            mMenuLayout.addView(item, i, params);
        }
        addButtom(mMenuLayout);
        Util.setContentDesc(mButtomLayout, "window_bottom_bar");
        Util.setContentDesc(preChapterView, "pre_chapter_button");
        Util.setContentDesc(nextChapterView, "next_chapter_button");
        // 夜间模式切换
        mNightLayout = new NightAnimateLayout(getContext());
        mNightLayout.setTag(ListenerMenuBar.MENU_BAR_NIGHT);
        mNightLayout.setOnClickListener(buttonClickListener);
        // The night toggle floats as a 53 dp square at the bottom right, 13 dp from the right edge
        // and 120 dp up. The idea button below uses the same box at 173 dp, 53 dp higher, so it
        // sits directly above the toggle.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(Util.dipToPixel2(getContext(), 53), Util.dipToPixel2(getContext(), 53));
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.rightMargin = Util.dipToPixel(getContext(), 13);
        params2.bottomMargin = Util.dipToPixel(getContext(), 120);
        addView(mNightLayout, params2);
        // The description is chosen from nightMode as it stands at build time.
        if (!nightMode) {
            Util.setContentDesc(mNightLayout, "night_mode_button");
        } else {
            Util.setContentDesc(mNightLayout, "daylight_mode_button");
        }
        if (mIsOnlineBook) {
            mIdeaEntranceView = new ImageView(getContext());
            mIdeaEntranceView.setTag(ListenerMenuBar.MENU_BAR_IDEA);
            mIdeaEntranceView.setImageResource(R.drawable.icon_idea_enter);
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(Util.dipToPixel2(getContext(), 53),
                    Util.dipToPixel2(getContext(), 53));
            params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params3.rightMargin = Util.dipToPixel(getContext(), 13);
            params3.bottomMargin = Util.dipToPixel(getContext(), 173);
            mIdeaEntranceView.setOnClickListener(buttonClickListener);
            addView(mIdeaEntranceView, params3);
            Util.setContentDesc(mIdeaEntranceView, "ideas_button");
            // 当用户在无封面模式下，才显示笔记入口
            setIdeaEntranceVisibility(mIsNotCover ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void addBottomBackground(View v) {// 不添加背景
    }

    @Override
    protected boolean contains(float x, float y) {
        return super.contains(x, y);
    }

    /**
     * Must run after build, since it touches lineSeekBar, both chapter buttons and mMenuLayout.
     * The loop depends on each menu_item layout keeping its icon at child 0 and its label at child
     * 1.
     */
    protected void setTheme() {
        lineSeekBar.applyTheme();
        ThemeColors.applyTextColor(nextChapterView);
        ThemeColors.applyTextColor(preChapterView);

        mSeekLayout.setBackgroundColor(APP.getResources().getColor(R.color.read_menu_bg));
        ThemeColors.applyBackground(mSeekLayout);
        mMenuLayout.setBackgroundColor(APP.getResources().getColor(R.color.read_menu_bg));
        ThemeColors.applyBackground(mMenuLayout);

        for (int i = 0; i < mMenuLayout.getChildCount(); i++) {
            ImageView imageView = (ImageView) ((ViewGroup) mMenuLayout.getChildAt(i)).getChildAt(0);
            TextView textView = (TextView) ((ViewGroup) mMenuLayout.getChildAt(i)).getChildAt(1);
            ThemeColors.applyFilterToImage(imageView);
            ThemeColors.applyTextColor(textView);
        }
    }

    /**
     * 执行夜间模式切换时候的动画
     */
    public void startNightAnim(boolean nightMode) {
        // Plays only the floating toggle's animation; it does not change nightMode or the menu
        // item.
        mNightLayout.playAnimation(nightMode);
    }

    public void setReadJumpRemind(View readJumpRemind, ImageView reset, TextView volumeName, TextView percent) {
        // The reset button shares preNextClickListener, so setPreNextClickListener must be called
        // before this method. The closing onChangeDivideStatus(0) fills in the chapter name and
        // progress, which needs readCore, lineSeekBar and seekBar, so initWindowReadProgress and
        // build must have run.
        readJumpRemindView = readJumpRemind;
        resetImageView = reset;
        chapterNameView = volumeName;
        progressView = percent;
        resetImageView.setTag("Reset");
        resetImageView.setOnClickListener(preNextClickListener);
        onChangeDivideStatus(0);
    }

    /**
     * Recomputes range and position from readCore. pageIndex is used only as the progress of the
     * disabled SeekBar while page-mode pagination is still running. For example, in percent mode
     * getPositionPercent 0.25 gives mCurProgress 2500 of 10000.
     */
    public void onChangeDivideStatus(int pageIndex) {
        // 分页模式修改进度条长度
        if (usePageIndex) {
            mMaxValue = readCore.getBookPageCount() - 1;
            mCurProgress = readCore.getPageIndexCur();
        } else {
            mMaxValue = maxProgress;
            mCurProgress = (int) (readCore.getPositionPercent() * maxProgress);
        }

        dividePageFinished = readCore.isDividePageFinished();

        // Percent mode never waits for pagination; page mode shows the seek strip only once
        // pagination has finished.
        if (dividePageFinished || !usePageIndex) {
            lineSeekBar.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.GONE);

            // For a temporary chapter the progress text is hidden, a fixed placeholder name is
            // shown, and the strip's range is left unchanged.
            if (readCore.isTempChapterCur()) {
                progressView.setVisibility(View.GONE);
                setChapterName("附章");
            } else {
                updateProgressText(mCurProgress, mMaxValue);

                lineSeekBar.updateRange(mMaxValue, mMinValue, mCurProgress);
                chapterName = readCore.getChapterNameCur();
                // A null chapter name falls back to the same placeholder.
                if (chapterName == null) {
                    chapterName = "附章";
                }
                setChapterName(chapterName);
                lineSeekBar.setVisibility(View.VISIBLE);
                if (chapterNameView != null) {
                    chapterNameView.setVisibility(View.VISIBLE);
                }
                // In page mode a book with no pages gives mMaxValue -1, so the progress text is
                // hidden.
                if (mMaxValue >= 0) {
                    progressView.setVisibility(View.VISIBLE);
                } else {
                    progressView.setVisibility(View.INVISIBLE);
                }
            }


        } else {
            lineSeekBar.setVisibility(View.GONE);
            seekBar.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            progressView.setText(APP.getString(R.string.being_paged));
            // pageIndex is shown directly as progress on a 0..99 scale.
            seekBar.setMax(99);
            seekBar.setProgress(pageIndex);
        }

    }

    public void setMenus(ArrayList<MenuItem> menuItemArrayList) {
        menuItems = menuItemArrayList;
    }

    public void setIWindowMenu(IWindowMenu menu) {
        windowMenu = menu;
    }

    private View createMenuItemView(MenuItem item) {
        // Returns null for a null item.
        if (item == null)
            return null;
        LinearLayout convertview = (LinearLayout) mInflater.inflate(R.layout.menu_item, null);
        TextView name = (TextView) convertview.findViewById(R.id.menu_item_text);
        ImageView_EX_TH icon = (ImageView_EX_TH) convertview.findViewById(R.id.menu_item_image);
        // Ids 5, 7 and 14 get fixed content descriptions. For id 14 the MenuItem itself is
        // rewritten so its name and icon offer the opposite of the current nightMode; in day mode,
        // for example, it shows the night label and icon.
        switch (item.mId) {
            case 5: // 目录
                Util.setContentDesc(convertview, "catalogue_button");
                break;
            case 7:
                Util.setContentDesc(convertview, "settings_button");
                break;
            case 14:
                if (!nightMode) { // 白天
                    item.mName = APP.getString(R.string.menu_setting_read_mode_night);
                    item.mImageId = R.drawable.menu_night_icon;
                    Util.setContentDesc(convertview, "night_mode_button");
                } else {
                    item.mName = APP.getString(R.string.menu_setting_read_mode_day);
                    item.mImageId = R.drawable.menu_day_icon;
                    Util.setContentDesc(convertview, "daylight_mode_button");
                }
                break;
        }
        name.setText(item.mName);
        icon.setImageResource(item.mImageId);
        convertview.setTag(item);
        // The item's mVISIBLE value becomes the view's visibility, so items can be built but
        // hidden.
        convertview.setVisibility(item.mVISIBLE);
        ThemeColors.applyFilterToImage(icon);
        ThemeColors.applyTextColor(name);
        return convertview;
    }

    public void setListenerChangeSeek(ListenerChangeSeek changeSeekListener) {
        this.changeSeekListener = changeSeekListener;
    }

    public void setListenerSeekBtnClick(ListenerSeekBtnClick seekBtnClick) {
        seekBtnClickListener = seekBtnClick;
    }

    private void setChapterName(String name) {
        // Does nothing until setReadJumpRemind supplies chapterNameView. When the read config's
        // mLanguage flag is on, non-empty names pass through core.convertStrFanJian with mode 1
        // before display.
        if (chapterNameView != null) {
            String result = name;
            if (!TextUtils.isEmpty(name) && ConfigMgr.getInstance().getReadConfig().mLanguage) {
                result = core.convertStrFanJian(name, 1);
            }
            chapterNameView.setText(result);
        }
    }

    /**
     * 根据进度刷新界面百分比
     * 分页状态下显示当前页/总页数，否则显示百分比
     */
    @SuppressLint("SetTextI18n")
    final void updateProgressText(int progress, int maxProgress) {
        // percentFormat is created in initWindowReadProgress, so that method must run first. Page
        // mode shows the 1-based page over the total; progress 4 with max 9 gives 5/10.
        if (progressView != null) {
            if (usePageIndex) {//分页状态下
                progressView.setText(progress + 1 + "/" + (maxProgress + 1));
            } else {
                // Scales to hundredths of a percent and floors before formatting: 2500 of 10000
                // gives 2500.0, then 25.00%, and 1 of 10000 gives 0.01%.
                double data = Math.floor(progress * 10000.0f / maxProgress);
                progressView.setText(percentFormat.format(data / 100) + "%");
            }
        }
    }

    public void setPreNextClickListener(View.OnClickListener listener) {// 前一章,后一章点击事件
        preNextClickListener = listener;
    }

    public void setButtonClickListener(View.OnClickListener listener) {// 夜间日间模式点击事件
        buttonClickListener = listener;
    }

    public void initWindowReadProgress(core core, boolean useMirco, final int offects, int each) {
        // Must run before build and before any progress update. It creates percentFormat, stores
        // the core, picks page or percent mode from useMirco, and sets mMinValue from offects and
        // the step mMuilt from each. The range logic matches onChangeDivideStatus.
        percentFormat = new DecimalFormat("0.00");
        readCore = core;
        usePageIndex = useMirco;
        if (useMirco) {
            mMaxValue = readCore.getBookPageCount() - 1;
            mCurProgress = readCore.getPageIndexCur();
        } else {
            mMaxValue = maxProgress;
            mCurProgress = (int) (readCore.getPositionPercent() * maxProgress);
        }
        dividePageFinished = readCore.isDividePageFinished();
        mMuilt = each;
        mMinValue = offects;
    }

    public void setNightCheck(boolean isNightMode) {// 设置夜间模式选中状态
        // Only sets the starting state read by build and createMenuItemView; views that are
        // already built are not updated.
        nightMode = isNightMode;
    }

    /**
     * Item id 14 toggles nightMode and swaps icon, label and description to offer the opposite
     * mode, leaving the window open; any other item closes the window first. In both cases the
     * item and its view go to windowMenu when one is set.
     */
    private View.OnClickListener menuItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MenuItem item = (MenuItem) view.getTag();
            if (item.mId == 14) { // 日夜间模式切换
                nightMode = !nightMode;
                ViewGroup group = (ViewGroup) view;
                ((ImageView) group.getChildAt(0)).setImageResource(nightMode ? R.drawable.menu_day_icon : R.drawable.menu_night_icon);
                ((TextView) group.getChildAt(1)).setText(nightMode ? R.string.menu_setting_read_mode_day : R.string.menu_setting_read_mode_night);
                Util.setContentDesc(view, nightMode ? "daylight_mode_button" : "night_mode_button");
            } else {
                close();
            }
            if (windowMenu != null) {
                windowMenu.onClickItem(item, view);
            }
        }
    };

    private ListenerSeek seekListener = new ListenerSeek() {
        @Override
        public void onSeek(View tv_Preview, int position, int each) {
            mCurProgress = position;
            if (changeSeekListener != null) {
                changeSeekListener.onChangeSeek(tv_Preview, mCurProgress);
            }

            String volumeName = readCore.getChapterNameCur();
            if (volumeName != null) {// 保存当前章节名称
                chapterName = volumeName;
                setChapterName(chapterName);
            } else {
                setChapterName("");
            }
        }

        @Override
        public void adjust(View text, int value, int each) {
            // Called while the user drags. Negative values and non-positive steps are ignored.
            // Once pagination is done, the progress text follows the value, and the first nonzero
            // value fades the jump reminder in over 400 ms if it is still GONE; fillAfter keeps it
            // fully shown afterwards.
            if (value >= 0 && each > 0) {
                if (dividePageFinished) {
                    updateProgressText(value, each);
                    if (value != 0) {
                        if (readJumpRemindView != null && readJumpRemindView.getVisibility() == View.GONE) {
                            readJumpRemindView.setVisibility(View.VISIBLE);
                            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                            animation.setFillAfter(true);
                            animation.setDuration(400);
                            readJumpRemindView.startAnimation(animation);
                        }
                    }
                }
                //获取拖动位置的章节名字
                String volumeName;
                // The chapter name is looked up for the dragged position rather than the current
                // one: by page index in page mode, or as value/10000 in percent mode, so 5000
                // gives 0.5.
                if (usePageIndex) {
                    volumeName = readCore.getChapterNameByPageIndex(value);
                } else {
                    volumeName = readCore.getChapterNameByPercent(value / (float) maxProgress);
                }
                if (volumeName != null) {// 保存当前章节名称
                    chapterName = volumeName;
                    setChapterName(chapterName);
                } else {
                    setChapterName("");
                }
            }
        }
    };

    public void setIdeaEntranceVisibility(int visibility) {
        // The idea view exists only for online books after build, so calls made before then or for
        // other books do nothing.
        if (mIdeaEntranceView != null)
            mIdeaEntranceView.setVisibility(visibility);
    }
}
