package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.theme.loader.ThemeManager;

/**
 * A seek bar between two step buttons. The bar runs over [min, max]; each button adds its
 * Aliquot's mAliquotValue. While the bar moves the ListenerSeek gets adjust(), once a value is
 * chosen (bar released or button tapped) it gets onSeek().
 */
public class Line_SeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private final ImageView leftView;
    private final ImageView rightView;
    private final SeekBar seekBar;
    private Aliquot leftAliquot;
    private Aliquot rightAliquot;
    private int maxValue;
    private int minValue;
    private boolean reportButtonStep;
    private boolean adjustMode;
    private boolean menuStyle;
    private ListenerSeek listenerSeek;
    private ListenerSeekBtnClick listenerSeekBtnClick;

    public Line_SeekBar(Context context) {
        this(context, null);
    }

    public Line_SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftView = new ImageView(context);
        rightView = new ImageView(context);
        seekBar = new SeekBar(context);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        leftView.setPadding(pad, pad, pad, pad);
        rightView.setPadding(pad, pad, pad, pad);
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * @param left, right       the step buttons; a zero drawable hides the button
     * @param reportButtonStep  true when a button step also reports onSeek (the value is taken at once)
     */
    public void build(int max, int min, int current, Aliquot left, Aliquot right, boolean reportButtonStep) {
        leftAliquot = left;
        rightAliquot = right;
        this.reportButtonStep = reportButtonStep;
        bindButton(leftView, left);
        bindButton(rightView, right);
        updateRange(max, min, current);
        applyTheme();
    }

    private void bindButton(ImageView view, Aliquot aliquot) {
        if (aliquot == null) {
            view.setVisibility(GONE);
            return;
        }
        view.setTag(aliquot);
        if (aliquot.mSrcRightDrawableId != 0) {
            view.setImageResource(aliquot.mSrcRightDrawableId);
        }
        if (aliquot.mBackgroundId != 0) {
            view.setBackgroundResource(aliquot.mBackgroundId);
        }
        view.setVisibility(aliquot.mSrcRightDrawableId != 0 || aliquot.mBackgroundId != 0 ? VISIBLE : INVISIBLE);
    }

    public void updateRange(int max, int min, int current) {
        maxValue = max;
        minValue = min;
        seekBar.setMax(Math.max(0, max - min));
        setProgress(current);
    }

    public void setProgress(int progress) {
        seekBar.setProgress(Math.max(minValue, Math.min(maxValue, progress)) - minValue);
    }

    public int getProgress() {
        return seekBar.getProgress() + minValue;
    }

    public View getLeftView() {
        return leftView;
    }

    public View getRightView() {
        return rightView;
    }

    public void setListenerSeek(ListenerSeek listener) {
        listenerSeek = listener;
    }

    public void setListenerSeekBtnClick(ListenerSeekBtnClick listener) {
        listenerSeekBtnClick = listener;
    }

    /** The menu style draws the bar in the theme colour of the reading menus. */
    public void setMenuStyle(boolean menuStyle) {
        this.menuStyle = menuStyle;
        applyTheme();
    }

    /** In adjust mode the step buttons only adjust the value; it is taken when the bar is released. */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void applyTheme() {
        int color = ThemeManager.getInstance().getColor(menuStyle ? R.color.theme_color_font : R.color.color_common_text_accent);
        seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        if (seekBar.getThumb() != null) {
            seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        seekBar.setEnabled(enabled);
        leftView.setEnabled(enabled);
        rightView.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        Aliquot aliquot = (Aliquot) v.getTag();
        if (aliquot == null) {
            return;
        }
        setProgress(getProgress() + aliquot.mAliquotValue);
        int progress = getProgress();
        if (listenerSeek != null) {
            listenerSeek.adjust(this, progress, maxValue);
            if (reportButtonStep && !adjustMode) {
                listenerSeek.onSeek(this, progress, maxValue);
            }
        }
        if (listenerSeekBtnClick != null) {
            listenerSeekBtnClick.onSeekBtnClick(v, progress, maxValue);
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser && listenerSeek != null) {
            listenerSeek.adjust(this, progress + minValue, maxValue);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (listenerSeek != null) {
            listenerSeek.onSeek(this, bar.getProgress() + minValue, maxValue);
        }
    }
}
