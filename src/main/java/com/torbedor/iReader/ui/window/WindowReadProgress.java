/*
 * Shows a reading-progress bar with previous, next and reset buttons, the current chapter name and
 * a progress text. init must be called before build so that the core, range, position and number
 * format are set. The click and seek listeners must also be set before build, because build
 * attaches whatever they hold at that moment. Progress is either a page index or a position scaled
 * to 0..10000. onChangeDivideStatus swaps in a disabled plain SeekBar while pages are still being
 * divided. Dragging or stepping the bar updates the text and chapter name live, and the final
 * value is passed to the ListenerChangeSeek.
 */
package com.torbedor.iReader.ui.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.extension.view.listener.ListenerChangeSeek;

import java.text.DecimalFormat;

public class WindowReadProgress extends WindowBase {

    private TextView nextChapterView;
    private TextView preChapterView;
    private ImageView resetView;
    private TextView progressTextView;
    private TextView chapterNameView;
    private Line_SeekBar lineSeekBar;
    private SeekBar seekBar;
    private ListenerSeekBtnClick seekBtnClickListener;// 进度条监听事件
    private View.OnClickListener clickListener;
    ListenerChangeSeek seekChangeListener;
    private DecimalFormat decimalFormat;
    boolean isPagingByPage;
    String chapterName;
    core bookCore;

    private final int progressScale = 10000;
    protected int mMuilt = 1; // 进度条左右箭头更改比例
    protected int mMinValue; // 进度条最小刻度
    protected int mMaxValue; // 进度条最大刻度
    protected int mCurProgress = -1; // 进度条当前进度

    boolean dividePageFinished = true;

    public WindowReadProgress(Context context) {
        super(context);
    }

    public WindowReadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The arrow aliquots step by -mMuilt and +mMuilt and use triangle icons. Unlike the menu
     * variant, the reset button, progress text and chapter name all come from this same layout.
     */
    @Override
    public void build(int pos) {
        super.build(pos);
        enableAnimation();
        ViewGroup view = (ViewGroup) mInflater.inflate(R.layout.pop_adjust_jump2, null);
        lineSeekBar = (Line_SeekBar) view.findViewById(R.id.read_jump_group_id);
        Aliquot start = new Aliquot(0, R.drawable.icon_schedule_triangle_pressed, 1);
        Aliquot end = new Aliquot(0, R.drawable.icon_schedule_triangle_normal, 0);
        start.mAliquotValue = -mMuilt;
        end.mAliquotValue = mMuilt;
        seekBar = (SeekBar) view.findViewById(R.id.disable_skbProgress);
        lineSeekBar.build(mMaxValue, mMinValue, mCurProgress, start, end, true);
        // A transparent thumb on a disabled bar makes it a non-draggable fill indicator for paging
        // progress.
        seekBar.setThumb(new ColorDrawable(0x0));
        seekBar.setEnabled(false);
        lineSeekBar.setListenerSeek(seekListener);
        lineSeekBar.setListenerSeekBtnClick(seekBtnClickListener);
        resetView = (ImageView) view.findViewById(R.id.read_jump_reset);
        resetView.setOnClickListener(clickListener);
        nextChapterView = (TextView) view.findViewById(R.id.read_next_Chap);
        preChapterView = (TextView) view.findViewById(R.id.read_pre_Chap);
        progressTextView = (TextView) view.findViewById(R.id.read_chap_currJump);
        chapterNameView = (TextView) view.findViewById(R.id.read_chap_Name);
        nextChapterView.setOnClickListener(clickListener);
        preChapterView.setOnClickListener(clickListener);
        // clickListener serves all three buttons and tells them apart by these tags.
        preChapterView.setTag("Pre");
        nextChapterView.setTag("Next");
        resetView.setTag("Reset");

        // The first refresh must come after every view above is found, since onChangeDivideStatus
        // uses them without null checks.
        onChangeDivideStatus(0);
        addButtom(view);
    }

    /**
     * Percent mode maps a position of 0.25 to mCurProgress 2500 out of 10000. In page mode the
     * maximum is the page count minus 1.
     */
    public void init(core bookCore, boolean isPagingByPage, int minValue, int muilt) {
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

    /**
     * Refreshes from the core. While page division is running in page mode, position is drawn on a
     * 0..99 scale. When the page count is 0, mMaxValue is -1 and the progress text is hidden.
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
        if (!dividePageFinished && isPagingByPage) {
            lineSeekBar.setVisibility(View.GONE);
            seekBar.setVisibility(View.VISIBLE);

            progressTextView.setVisibility(View.VISIBLE);
            progressTextView.setText(APP.getString(R.string.being_paged));

            seekBar.setMax(99);
            seekBar.setProgress(position);

        } else {
            lineSeekBar.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the layout's height while a temporary chapter shows
            // no bar, text or name.
            if (bookCore.isTempChapterCur()) {
                lineSeekBar.setVisibility(View.INVISIBLE);
                progressTextView.setVisibility(View.INVISIBLE);
                chapterNameView.setVisibility(View.INVISIBLE);
            } else {
                updateProgressText(mCurProgress, mMaxValue);
                lineSeekBar.updateRange(mMaxValue, mMinValue, mCurProgress);
                chapterName = bookCore.getChapterNameCur();
                setChapterNameText(chapterName);
                lineSeekBar.setVisibility(View.VISIBLE);
                chapterNameView.setVisibility(View.VISIBLE);
                if (mMaxValue >= 0) {
                    progressTextView.setVisibility(View.VISIBLE);
                } else {
                    progressTextView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void setListenerChangeSeek(ListenerChangeSeek onClickListener) {
        seekChangeListener = onClickListener;
    }

    public void setListenerSeekBtnClick(ListenerSeekBtnClick listener) {
        this.seekBtnClickListener = listener;
    }

    private ListenerSeek seekListener = new ListenerSeek() {

        // Stores and forwards the committed value, then shows the core's current chapter name, or
        // blank when there is none.
        @Override
        public void onSeek(View v, int progress, int maxProgress) {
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
            // Nothing happens for negative progress or a non-positive max, which keeps the percent
            // division safe. The progress text changes only after paging has finished, but the
            // chapter name is always looked up.
            if (progress >= 0 && max > 0) {
                if (dividePageFinished) {
                    updateProgressText(progress, max);
                }
                String name = null;
                if (isPagingByPage) {
                    name = bookCore.getChapterNameByPageIndex(progress);
                } else {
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

    /**
     * When the read config's mLanguage flag is set, non-empty names go through
     * core.convertStrFanJian with mode 1.
     */
    final void setChapterNameText(String name) {
        if (chapterNameView != null) {
            if (!TextUtils.isEmpty(name) && ConfigMgr.getInstance().getReadConfig().mLanguage == true) {
                name = core.convertStrFanJian(name, 1);
            }
            chapterNameView.setText(name);
        }
    }

    /**
     * Example: page mode with pos 4 and max 49 shows "5/50". Percent mode with pos 3333 and max
     * 10000 shows "33.33%".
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

    // 设置重定位、下一章、上一章的点击事件
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Stores the listener for the reset, next and previous buttons instead of registering it
        // on this window, so it only takes effect if set before build.
        this.clickListener = listener;
    }
}
