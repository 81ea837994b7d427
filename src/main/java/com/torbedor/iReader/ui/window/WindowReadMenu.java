/*
 * Builds the reader's bottom menu: a chapter-progress bar with previous and next chapter buttons,
 * a centred jump reminder with a reset button, a row of menu items and, for online books, an ideas
 * entry icon. The owner must call setMenus, setNightCheck, the listener setters and
 * initWindowReadProgress before build, because build reads all of them once. Progress is either a
 * page index or a position scaled to 0..10000. onChangeDivideStatus and the seek listener keep the
 * bar, the progress text and the chapter name in step with the book core. While pages are still
 * being divided, a disabled plain SeekBar stands in for the interactive bar.
 */
package com.torbedor.iReader.ui.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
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
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.listener.ListenerChangeSeek;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class WindowReadMenu extends WindowBase {
    private ArrayList<MenuItem> menuItems;
    private TextView nextChapterView;
    private TextView preChapterView;
    private ImageView resetView;
    private TextView progressTextView;
    private TextView chapterNameView;
    private Line_SeekBar lineSeekBar;
    private SeekBar seekBar;
    private ListenerSeekBtnClick seekBtnClickListener;
    private View.OnClickListener preNextClickListener;
    private View.OnClickListener ideaClickListener;
    IWindowMenu menuListener;
    ListenerChangeSeek seekChangeListener;
    private DecimalFormat decimalFormat;
    boolean isPagingByPage;
    String chapterName;
    core bookCore;
    View jumpView;
    boolean nightMode;
    /**
     * Scale for percent mode: a position of 0.2534 becomes progress 2534, and 10000 means the end
     * of the book.
     */
    private final int progressScale = 10000;
    protected int mBookId;
    /**
     * Step for the bar's arrow buttons; build turns it into -mMuilt for the start aliquot and
     * +mMuilt for the end aliquot.
     */
    protected int mMuilt = 1;
    protected int mMinValue;
    protected int mMaxValue;
    /**
     * Stays -1 until initWindowReadProgress or onChangeDivideStatus reads the position from the
     * core.
     */
    protected int mCurProgress = -1;
    /**
     * Copied from the core on each refresh; while it is false, adjust leaves the progress text
     * alone.
     */
    boolean dividePageFinished = true;
    protected boolean mIsNotCover;
    protected boolean mIsGiftSwitchOn;
    protected boolean mIsOnlineBook; // 是否是网络书籍，true代表是网络书籍，false代表是本地书籍
    protected ImageView mIdeaEntranceView;

    public WindowReadMenu(Context context) {
        super(context);
    }

    public WindowReadMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Reads mMaxValue, mMinValue, mCurProgress, menuItems, nightMode and every listener field at
     * this point. Setting any of them after build has no effect on the views already built. A null
     * menuItems throws at the size call.
     */
    @Override
    @SuppressLint("RtlHardcoded")
    public void build(int type) {
        super.build(type);
        enableAnimation();
        ViewGroup view = (ViewGroup) mInflater.inflate(R.layout.pop_adjust_jump2, null);
        view.setBackgroundColor(APP.getResources().getColor(R.color.read_menu_bg));
        lineSeekBar = (Line_SeekBar) view.findViewById(R.id.read_jump_group_id);
        lineSeekBar.setMenuStyle(true);
        // The start aliquot steps back by mMuilt and the end aliquot steps forward by it, so one
        // arrow press moves mMuilt pages or mMuilt ten-thousandths.
        Aliquot aliquotFrom = new Aliquot(0, 0, 1);
        Aliquot aliquotEnd = new Aliquot(0, 0, 0);
        aliquotFrom.mAliquotValue = -mMuilt;
        aliquotEnd.mAliquotValue = mMuilt;
        seekBar = (SeekBar) view.findViewById(R.id.disable_skbProgress);
        lineSeekBar.build(mMaxValue, mMinValue, mCurProgress, aliquotFrom, aliquotEnd, false);
        if (seekBar != null) {
            // A transparent thumb on a disabled bar leaves a fill-only indicator that shows paging
            // progress and cannot be dragged.
            seekBar.setThumb(new ColorDrawable(0x0));
            seekBar.setEnabled(false);
        }
        lineSeekBar.setListenerSeek(seekListener);
        lineSeekBar.setListenerSeekBtnClick(seekBtnClickListener);
        nextChapterView = (TextView) view.findViewById(R.id.read_next_Chap);
        preChapterView = (TextView) view.findViewById(R.id.read_pre_Chap);
        nextChapterView.setOnClickListener(preNextClickListener);
        preChapterView.setOnClickListener(preNextClickListener);
        // The same preNextClickListener serves previous, next and reset, so these tags are the
        // only way it can tell the buttons apart.
        preChapterView.setTag("Pre");
        nextChapterView.setTag("Next");
        addButtom(view, 0);

        // This must run after lineSeekBar and seekBar are assigned, because setReadJumpRemind
        // calls onChangeDivideStatus, which uses both of them without null checks.
        View remindView = inflate(getContext(), R.layout.read_jump_remind, null);
        remindView.setVisibility(GONE);
        setReadJumpRemind(remindView, (ImageView) remindView.findViewById(R.id.read_jump_reset),
                (TextView) remindView.findViewById(R.id.read_chap_Name), (TextView) remindView.findViewById(R.id.read_chap_currJump));
        // 200dp wide with wrap-content height (-2), centred horizontally and raised 180dp from the
        // bottom so it sits above the bars.
        RelativeLayout.LayoutParams lpRemind = new RelativeLayout.LayoutParams(Util.dipToPixel(getContext(), 200), -2);
        lpRemind.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpRemind.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpRemind.bottomMargin = Util.dipToPixel(getContext(), 180);
        addView(remindView, lpRemind);

        int size = menuItems.size();
        LinearLayout linearLayout = new NightShadowLinearLayout(getContext());
        linearLayout.setBackgroundColor(APP.getResources().getColor(R.color.read_menu_bg));
        linearLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20), 0, getResources().getDimensionPixelSize(R.dimen.dp_20), 0);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                APP.getAppContext().getResources().getDimensionPixelSize(R.dimen.menu_setting_lineitem_height_75)));

        // Zero width with weight 1 splits the row equally among the menu items.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);

        for (int i = 0; i < size; i++) {
            MenuItem menuItem = menuItems.get(i);
            View item = createMenuItemView(menuItem);
            // The view id is the list index, and the click handler reads the MenuItem from the
            // view's tag rather than from this id.
            item.setId(i);
            item.setOnClickListener(menuItemClickListener);
            linearLayout.addView(item, i, lp);
        }

        addButtom(linearLayout, 1);
        Util.setContentDesc(mButtomLayout, "window_bottom_bar");
        Util.setContentDesc(preChapterView, "pre_chapter_button");
        Util.setContentDesc(nextChapterView, "next_chapter_button");

        if (mIsOnlineBook) {
            mIdeaEntranceView = new ImageView(getContext());
            Drawable drawable = getIdeaEntranceDrawable();
            mIdeaEntranceView.setImageDrawable(drawable);
            LinearLayout.LayoutParams ideaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ideaParams.gravity = Gravity.RIGHT;
            ideaParams.rightMargin = Util.dipToPixel(getContext(), 10);
            ideaParams.bottomMargin = Util.dipToPixel(getContext(), 10);
            mIdeaEntranceView.setLayoutParams(ideaParams);
            mIdeaEntranceView.setOnClickListener(ideaClickListener);
            addButtom(mIdeaEntranceView, 0);
            Util.setContentDesc(mIdeaEntranceView, "ideas_button");
            // The icon keeps its layout space but is hidden when mIsNotCover is false.
            setIdeaEntranceVisibility(!mIsNotCover ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Stores the reminder views, sends reset clicks to preNextClickListener under the "Reset" tag,
     * and then refreshes once with position 0 so the texts are filled in before the window first
     * shows.
     */
    public void setReadJumpRemind(View jumpView, ImageView resetView, TextView chapterNameView,
                                  TextView progressTextView) {
        this.jumpView = jumpView;
        this.resetView = resetView;
        this.chapterNameView = chapterNameView;
        this.progressTextView = progressTextView;
        this.resetView.setTag("Reset");
        this.resetView.setOnClickListener(preNextClickListener);
        onChangeDivideStatus(0);
    }

    /**
     * Re-reads the range and position from the core, then picks a display. Example in page mode
     * with 120 pages on page index 9: mMaxValue is 119, mCurProgress is 9 and the text shows
     * "10/120". When the page count is 0, mMaxValue is -1 and the progress text is made invisible.
     */
    public void onChangeDivideStatus(int position) {
        if (isPagingByPage) {
            mMaxValue = bookCore.getBookPageCount() - 1;
            mCurProgress = bookCore.getPageIndexCur();
        } else {
            mMaxValue = progressScale;
            mCurProgress = (int) (bookCore.getPositionPercent() * progressScale);
        }
        dividePageFinished = bookCore.isDividePageFinished();
        // 分章按页，并且正在分章
        if (!dividePageFinished && isPagingByPage) {
            lineSeekBar.setVisibility(View.GONE);
            seekBar.setVisibility(View.VISIBLE);
            progressTextView.setVisibility(View.VISIBLE);
            progressTextView.setText(APP.getString(R.string.being_paged));
            // During paging, position is drawn on a fixed 0..99 scale, so a position of 50 fills
            // half the bar.
            seekBar.setMax(99);
            seekBar.setProgress(position);
        } else {
            lineSeekBar.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.GONE);
            // A temporary chapter has no progress to show, so the text is hidden and the name gets
            // the fixed label.
            if (bookCore.isTempChapterCur()) {
                progressTextView.setVisibility(View.GONE);
                setChapterNameText("附章");
            } else {
                updateProgressText(mCurProgress, mMaxValue);
                lineSeekBar.updateRange(mMaxValue, mMinValue, mCurProgress);
                chapterName = bookCore.getChapterNameCur();
                if (chapterName == null) {
                    chapterName = "附章";
                }
                setChapterNameText(chapterName);
                lineSeekBar.setVisibility(View.VISIBLE);
                if (chapterNameView != null) {
                    chapterNameView.setVisibility(View.VISIBLE);
                }
                if (mMaxValue >= 0) {
                    progressTextView.setVisibility(View.VISIBLE);
                } else {
                    progressTextView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Left empty so the base class adds no background; each bar here sets read_menu_bg itself.
     */
    @Override
    protected void addBottomBackground() {

    }

    public void setMenus(ArrayList<MenuItem> items) {
        menuItems = items;
    }

    public void setIWindowMenu(IWindowMenu l) {
        this.menuListener = l;
    }


    /**
     * Returns null for a null item. Item 14 has its name and icon rewritten on the MenuItem object
     * itself according to nightMode, so the item shows the mode it would switch to. Items 1 and 5
     * only get accessibility descriptions.
     */
    private View createMenuItemView(MenuItem oem) {
        if (oem != null) {
            LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.menu_item, null);
            TextView textView = (TextView) view.findViewById(R.id.menu_item_text);
            ImageView_EX_TH img = (ImageView_EX_TH) view.findViewById(R.id.menu_item_image);
            switch (oem.mId) {
                case 1:
                    Util.setContentDesc(view, "settings_button");
                    break;
                case 5:
                    Util.setContentDesc(view, "catalogue_button");
                    break;
                case 14:
                    if (!nightMode) {
                        oem.mName = APP.getString(R.string.menu_setting_read_mode_night);
                        oem.mImageId = R.drawable.menu_night_icon;
                        Util.setContentDesc(view, "night_mode_button");
                    } else {
                        oem.mName = APP.getString(R.string.menu_setting_read_mode_day);
                        oem.mImageId = R.drawable.menu_day_icon;
                        Util.setContentDesc(view, "daylight_mode_button");
                    }
                    break;
            }

            textView.setText(oem.mName);
            img.setBackgroundResource(oem.mImageId);
            view.setTag(oem);
            // Each item carries its own visibility, so hidden items still keep their index and id
            // in the row.
            view.setVisibility(oem.mVISIBLE);
            return view;
        }
        return null;
    }

    public void setListenerChangeSeek(ListenerChangeSeek onClickListener) {
        seekChangeListener = onClickListener;
    }

    public void setListenerSeekBtnClick(ListenerSeekBtnClick listener) {
        this.seekBtnClickListener = listener;
    }
    /**
     * Non-empty names go through core.convertStrFanJian with mode 1 when the read config's
     * mLanguage flag is set. Null or empty names are shown unchanged.
     */
    private void setChapterNameText(String name) {
        if (chapterNameView != null) {
            if (!TextUtils.isEmpty(name)
                    && ConfigMgr.getInstance().getReadConfig().mLanguage == true) {

                name = core.convertStrFanJian(name, 1);
            }
            chapterNameView.setText(name);
        }
    }
    /**
     * Page mode shows a 1-based "page/total", e.g. pos 0 with max 99 gives "1/100". Percent mode
     * gives floor(pos*10000/max)/100 with two decimals, e.g. pos 4567 with max 10000 gives
     * "45.67%". This relies on decimalFormat, which initWindowReadProgress creates.
     */
    @SuppressLint("SetTextI18n")
    final void updateProgressText(int pos, int max) {
        if (progressTextView != null) {
            String progress;
            if (isPagingByPage) {
                progress = (pos + 1) + "/" + (max + 1);
                progressTextView.setText(progress);
            } else {
                double value = Math.floor((float) pos * progressScale / max);
                progress = decimalFormat.format(value / 100) + "%";
                progressTextView.setText(progress);
            }
        }
    }

    /**
     * Shared by both the arrow steps and dragging on lineSeekBar; adjust previews while the value
     * changes and onSeek commits.
     */
    private ListenerSeek seekListener = new ListenerSeek() {

        @Override
        public void onSeek(View v, int progress, int maxProgress) {
            // Forwards the committed value first and only then reads the core's current chapter
            // name, so the label reflects the core's state after the listener has run.
            mCurProgress = progress;
            if (seekChangeListener != null) {
                seekChangeListener.onChangeSeek(v, mCurProgress);
            }
            String name = bookCore.getChapterNameCur();
            if (name != null) {
                chapterName = name;
                setChapterNameText(name);
            } else {
                setChapterNameText("");
            }
        }

        @Override
        public void adjust(View v, int progress, int max) {
            // Negative progress or a zero max is ignored, which also keeps the percent formula
            // from dividing by zero.
            if (progress >= 0 && max > 0) {
                if (dividePageFinished) {
                    updateProgressText(progress, max);
                    // The reminder fades in over 400ms the first time the bar moves off 0 while
                    // the reminder is GONE. setFillAfter keeps it fully opaque after the
                    // animation.
                    if (progress != 0 && jumpView != null) {
                        if (jumpView.getVisibility() == View.GONE) {
                            jumpView.setVisibility(View.VISIBLE);
                            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                            animation.setFillAfter(true);
                            animation.setDuration(400);
                            jumpView.startAnimation(animation);
                        }
                    }
                }
                String name;
                if (isPagingByPage) {
                    name = bookCore.getChapterNameByPageIndex(progress);
                } else {
                    // Converts the scaled progress back to a 0..1 fraction, e.g. 2500 becomes
                    // 0.25, for the chapter lookup.
                    name = bookCore.getChapterNameByPercent((float) progress / progressScale);
                }
                if (name != null) {
                    chapterName = name;
                    setChapterNameText(name);
                } else {
                    setChapterNameText("");
                }
            }
        }

    };

    public void setPreNextClickListener(View.OnClickListener listener) {
        this.preNextClickListener = listener;
    }

    public void setIdeaOnClickListener(View.OnClickListener listener) {
        this.ideaClickListener = listener;
    }

    // 初始化 底部进度栏
    public void initWindowReadProgress(core bookCore, boolean isPagingByPage, int minValue,
                                       int muilt) {
        // Must be called before build. In page mode the maximum is the last page index; otherwise
        // it is progressScale. Example: a position of 0.5 gives mCurProgress 5000.
        decimalFormat = new DecimalFormat("0.00");
        this.bookCore = bookCore;
        this.isPagingByPage = isPagingByPage;
        if (isPagingByPage) {
            mMaxValue = this.bookCore.getBookPageCount() - 1;
            mCurProgress = this.bookCore.getPageIndexCur();
        } else {
            mMaxValue = progressScale;
            mCurProgress = (int) (this.bookCore.getPositionPercent() * progressScale);
        }
        dividePageFinished = this.bookCore.isDividePageFinished();
        mMuilt = muilt;
        mMinValue = minValue;
    }

    public void setNightCheck(boolean isNightMode) {
        nightMode = isNightMode;
    }

    /**
     * The night toggle (id 14) flips nightMode and updates the icon at child 0 and the text at
     * child 1 in place, keeping the menu open. Any other item closes the window first.
     * menuListener is told about the click in both cases.
     */
    private View.OnClickListener menuItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MenuItem item = (MenuItem) v.getTag();

            if (item.mId == 14) {
                nightMode = !nightMode;
                ViewGroup vg = (ViewGroup) v;
                View childLeft = vg.getChildAt(0);
                // The toggle shows the mode that the next tap would switch to, the same convention
                // createMenuItemView uses.
                childLeft.setBackgroundResource(nightMode ? R.drawable.menu_day_icon
                        : R.drawable.menu_night_icon);
                TextView childRight = (TextView) vg.getChildAt(1);
                childRight.setText(nightMode ? R.string.menu_setting_read_mode_day
                        : R.string.menu_setting_read_mode_night);
                String desc = nightMode ? "daylight_mode_button" : "night_mode_button";
                Util.setContentDesc(v, desc);
            } else {
                close();
            }
            if (menuListener != null) {
                menuListener.onClickItem(item, v);
            }
        }
    };

    /**
     * For online books, touches in the band from the top of the bottom layout down to 10dp below
     * the ideas icon are treated as outside the window. The exceptions are touches on or to the
     * right of the icon's left edge while the icon is visible.
     */
    @Override
    protected boolean contains(float rawX, float rawY) {
        boolean contains = super.contains(rawX, rawY);
        if (mIsOnlineBook && contains && mIdeaEntranceView !=null &&
                (rawY > mButtomLayout.getTop()) && (rawY < mButtomLayout.getTop() + mIdeaEntranceView.getBottom() + Util.dipToPixel(getContext(),10))) {
            if (mIdeaEntranceView.getVisibility()!=View.VISIBLE || rawX < mIdeaEntranceView.getLeft()){
                return false;
            }
        }
        return contains;
    }

    public void setIdeaEntranceVisibility(int visibility){
        if (mIdeaEntranceView != null) {
            mIdeaEntranceView.setVisibility(visibility);
        }
    }

    /**
     * Picks the icon from the general config's mEnableNight flag, not from this window's nightMode
     * field.
     */
    @VersionCode(750)
    protected Drawable getIdeaEntranceDrawable(){
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            return getResources().getDrawable(R.drawable.icon_idea_enter_night);
        } else {
            return getResources().getDrawable(R.drawable.icon_idea_enter);
        }
    }
}
