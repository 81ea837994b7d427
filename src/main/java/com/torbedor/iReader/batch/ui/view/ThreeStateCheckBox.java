/*
 * Horizontal box that shows either a checkbox, for checked and unchecked, or a disabled icon, and
 * keeps which of the three states applies in an int field. The inner checkbox and icon take no
 * clicks, so every tap goes to the container's onClick. onClick toggles the checkbox unless the
 * box is disabled, then reports the new checked value to the registered listener. setState chooses
 * which child is visible, and toggle keeps the state field matched to the checkbox.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class ThreeStateCheckBox extends LinearLayout implements View.OnClickListener {
    /**
     * These sizes are turned from dips into pixels once, when the class loads, using the
     * application context.
     */
    public static final int padding = Util.dipToPixel(APP.getAppContext(), 3);
    public static final int iconSize = Util.dipToPixel(APP.getAppContext(), 20);
    public static final int STATE_CHECKED = 1;
    public static final int STATE_UNCHECKED = 0;
    public static final int STATE_DISABLED = 2;

    private CheckedChangeListener listener;
    private AppCompatCheckBox checkBox;
    private ImageView icon;
    /**
     * As an int field it starts at 0, STATE_UNCHECKED. isChecked, isDisabled and toggle read this
     * field, not the checkbox.
     */
    private int state;

    public ThreeStateCheckBox(Context context) {
        this(context, null);
    }

    public ThreeStateCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreeStateCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setPadding(padding, padding, padding, padding);

        icon = new ImageView(context);
        icon.setImageResource(R.drawable.icon_disabled);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.gravity = Gravity.CENTER;
        iconParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.menu_setting_item_summary_margin_top);
        icon.setLayoutParams(iconParams);
        icon.setClickable(false);
        icon.setFocusable(false);
        icon.setFocusableInTouchMode(false);
        icon.setVisibility(View.GONE);

        // The checkbox is inflated with no parent, so its layout params are set by hand below. The
        // cast requires the layout's root to be an AppCompatCheckBox.
        checkBox = (AppCompatCheckBox) LayoutInflater.from(context).inflate(R.layout.item_checkbox, null);
        checkBox.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The checkbox takes no clicks or focus, so taps go to the container's onClick, which
        // updates the state field along with the box.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        checkBox.setFocusableInTouchMode(false);

        setOnClickListener(this);
        // The checkbox is added first so it sits to the left of the icon.
        addView(checkBox);
        addView(icon);
    }

    public void setOnStateChangeListener(CheckedChangeListener l) {
        listener = l;
    }

    /**
     * Sets only the checkbox. The state field, which isChecked and getState return, stays as it
     * was.
     */
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    /**
     * Returns false and changes nothing when disabled. Otherwise the checkbox flips and the state
     * is read back from it: an unchecked box becomes checked, state becomes STATE_CHECKED, and the
     * method returns true.
     */
    public boolean toggle() {
        boolean isChanged = false;
        if (state != STATE_DISABLED) {
            checkBox.toggle();
            state = checkBox.isChecked() ? STATE_CHECKED : STATE_UNCHECKED;
            isChanged = true;
        }
        return isChanged;
    }

    public void setState(int state) {
        // Checked and unchecked show the checkbox and set its mark. Disabled hides the checkbox,
        // shows the icon and leaves the mark as it was. Any other value changes no view but is
        // still stored.
        switch (state) {
            case STATE_CHECKED:
            case STATE_UNCHECKED:
                icon.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(state == STATE_CHECKED);
                break;
            case STATE_DISABLED: {
                checkBox.setVisibility(View.GONE);
                icon.setVisibility(View.VISIBLE);
                break;
            }
        }
        this.state = state;
    }

    public boolean isChecked() {
        return state == STATE_CHECKED;
    }

    public boolean isDisabled() {
        return state == STATE_DISABLED;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public int getState() {
        return state;
    }

    @Override
    public void onClick(View v) {
        // The listener hears only about real toggles, so a click on a disabled box is silent.
        if (toggle() && listener != null) {
            listener.onCheckedChanged(checkBox.isChecked());
        }
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }
}
