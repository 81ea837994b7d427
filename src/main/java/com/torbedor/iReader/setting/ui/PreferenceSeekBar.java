/*
 * A settings row with a title, a value label and a seek bar whose positions map onto the range
 * from minValue to maxValue. The bar runs from 0 to maxValue minus minValue, and progress is kept
 * in that zero-based form; values sent to the SeekBarListener add minValue back. onBindView wires
 * up the bar and sends ACTION_INIT. A touch then produces ACTION_START, ACTION_CHANGE and
 * ACTION_STOP in that order, with the tracking flag set between start and stop. When the
 * preference is not persistent, progress and maxValue are saved and restored with the instance
 * state.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.tools.Util;

public class PreferenceSeekBar extends Preference implements SeekBar.OnSeekBarChangeListener {

    private AppCompatSeekBar seekBar;

    /**
     * Bounds in user units; only their difference reaches the bar.
     */
    private int maxValue = 0;
    private int minValue = 0;
    private int seekRange = 0;
    private Context context;
    private String title;
    private TextView titleView;
    private TextView valueView;
    private String valueText;
    /**
     * Bar position counted from minValue; with minValue 10, a progress of 5 is reported as 15.
     */
    private int progress;

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while it is set,
     * onProgressChanged leaves progress alone and the stop callback stores the final position.
     */
    private boolean tracking;

    /**
     * Action codes passed to onSeekAction, listed in the order a bind and then a touch produce
     * them.
     */
    public static final int ACTION_INIT = 0;
    public static final int ACTION_START = 1;
    public static final int ACTION_CHANGE = 2;
    public static final int ACTION_STOP = 3;

    public interface SeekBarListener {

        void onTrackingChanged(boolean tracking);

        void onSeekAction(Preference preference, int action, int which, boolean fromUser);
    }

    SeekBarListener listener = null;

    public PreferenceSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.preference_seekbar);
        this.context = context;

    }

    public PreferenceSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceSeekBar(Context context) {
        this(context, (AttributeSet) null);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        titleView = (TextView) view.findViewById(R.id.seekbarpreference_title);
        valueView = (TextView) view.findViewById(R.id.seekbarpreference_value);
        seekBar = (AppCompatSeekBar) view.findViewById(R.id.seekbarpreference_seek);
        // The value label is kept in the bar's tag, so onProgressChanged can reach it from the bar
        // alone.
        seekBar.setTag(valueView);

        if (title != null && !TextUtils.isEmpty(title))
            titleView.setText(title);
        if (valueText != null && !TextUtils.isEmpty(valueText))
            valueView.setText(valueText);

        // A negative span is clamped to 0: min 10 and max 30 give a bar from 0 to 20, while min 30
        // and max 10 give 0.
        seekRange = maxValue - minValue < 0 ? 0 : maxValue - minValue;
        seekBar.setMax(seekRange);
        seekBar.setProgress(progress);

        seekBar.setEnabled(isEnabled());
        seekBar.setOnSeekBarChangeListener(this);
        // The horizontal padding is 3 dp above version 19 and 9 dp at 19 and below.
        if (Build.VERSION.SDK_INT > 19)
            seekBar.setPadding(Util.dipToPixel(context, 3), 0, Util.dipToPixel(context, 3), 0);
        else
            seekBar.setPadding(Util.dipToPixel(context, 9), 0, Util.dipToPixel(context, 9), 0);
        seekBar.setOnTouchListener(new SeekBarTouchListener(this));
        // ACTION_INIT reports the bound value with fromUser false, so a listener can show it
        // before any touch.
        if (listener != null)
            listener.onSeekAction(this, ACTION_INIT, progress + minValue, false);
    }

    /**
     * 设置标题
     *
     * @param text
     */
    public void setTitleText(String text) {
        if (text != null && !TextUtils.isEmpty(text)) {
            title = text;
            if (titleView != null)
                titleView.setText(title);
        }
    }

    /**
     * 设置text
     *
     * @param text
     */
    public void setValueText(String text) {
        if (text != null && !TextUtils.isEmpty(text)) {
            valueText = text;
            if (valueView != null)
                valueView.setText(valueText);
        }
    }

    /**
     * 设置范围
     *
     * @param range
     */
    public void setMaxValue(int range) {
        // An unchanged value is ignored; before binding only the field changes, and onBindView
        // works out the span later.
        if (range != maxValue) {
            maxValue = range;
            if (seekBar != null) {
                seekRange = maxValue - minValue < 0 ? 0 : maxValue - minValue;
                seekBar.setMax(seekRange);
            }
        }
    }

    /**
     * 设置范围
     *
     * @param value
     */
    public void setMinValue(int value) {
        // Negative minimums become 0. The stored progress is not shifted, so the value reported to
        // the listener moves by the change in minimum.
        if (value < 0) value = 0;
        if (value != minValue) {
            minValue = value;
            if (seekBar != null) {
                seekRange = maxValue - minValue < 0 ? 0 : maxValue - minValue;
                seekBar.setMax(seekRange);
            }
        }
    }

    /**
     * 设置进度
     *
     * @param progress
     */
    public void setProgressValue(int progress) {
        // Converts from user units to bar units: with minValue 10, a value of 25 stores 15, then
        // the bar is updated and notifyChanged runs if the row is bound.
        setProgressInternal(progress - minValue, true);
    }

    public int getProgress() {
        return progress;
    }


    public void setListener(SeekBarListener listener) {
        this.listener = listener;
    }

    private void setProgressInternal(int value, boolean notifyChanged) {
        if (value > maxValue)
            value = maxValue;
        if (value < 0)
            value = minValue;
        if (value != progress) {
            progress = value;
        }
        // With notifyChanged false, as when called from the bar's own callbacks, only the field
        // changes, since the bar already shows the value; before binding, onBindView applies the
        // stored progress later.
        if (notifyChanged && seekBar != null) {
            seekBar.setProgress(progress);
            notifyChanged();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null)
            listener.onSeekAction(this, ACTION_START, progress + minValue, false);
        tracking = true;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        if (listener != null)
            listener.onSeekAction(this, ACTION_CHANGE, progress + minValue, fromUser);
        // The label is reset to the stored valueText on every change, replacing any other text on
        // the view; the listener runs first and can update valueText through setValueText.
        Object tag = seekbar.getTag();
        if (tag != null)
            ((TextView) tag).setText(valueText);
        // User changes made outside a drag are stored at once; during a drag the value is stored
        // only on stop.
        if (fromUser && !tracking)
            setProgressInternal(seekbar.getProgress(), false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The final position is stored before ACTION_STOP, so the listener's value equals
        // getProgress plus minValue.
        if (seekBar.getProgress() != progress) {
            setProgressInternal(seekBar.getProgress(), false);
        }
        if (listener != null)
            listener.onSeekAction(this, ACTION_STOP, progress + minValue, false);
        tracking = false;
    }

    /**
     * Parcels progress and then maxValue; the Parcel constructor must read them in the same order
     * that writeToParcel writes them.
     */
    private static class SavedState extends BaseSavedState {
        int savedProgress;
        int savedMaxValue;

        public SavedState(Parcel source) {
            super(source);
            savedProgress = source.readInt();
            savedMaxValue = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(savedProgress);
            dest.writeInt(savedMaxValue);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.savedProgress = progress;
        myState.savedMaxValue = maxValue;
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any state that is not exactly this class goes to the base class untouched.
        if (!state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        progress = myState.savedProgress;
        maxValue = myState.savedMaxValue;
        // notifyChanged rebinds the row, so the bar shows the restored values.
        notifyChanged();
    }
}
