/*
 * A switch preference drawn with its own layout, holding a title, an optional divider and a
 * SwitchCompat whose flips go through the preference's change listener. onBindView copies the
 * stored title, check state and flags into the views, detaching the listener while it sets the
 * check. When the user flips the switch, CheckChangeListener asks callChangeListener and then
 * either reverts the switch or commits the new state. The switch alone can be hidden with its
 * space kept, or the whole row can be hidden while it keeps its place in the list.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.SwitchPreference;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import res.AppAttrs;

public class PreferenceSwitch extends SwitchPreference {

    /**
     * A single listener instance is reused for every bind, so it can be detached and attached
     * again by reference.
     */
    private final CheckChangeListener checkListener = new CheckChangeListener();
    private SwitchCompat switchView;
    private TextView titleView;
    private View contentView;
    private View lineView;
    private String title;
    private String summary;
    private boolean showLine;
    private boolean switchVisible = true;
    Context context;
    private int extraFlags;

    public PreferenceSwitch(Context context) {
        this(context, null);
    }

    public PreferenceSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                AppAttrs.PointStyleable.PREFERENCE_ATTRS, defStyleAttr, 0);

        final int N = ta.getIndexCount();
        for (int i = 0; i < N; i++) {
            final int attr = ta.getIndex(i);
            switch (attr) {
                case 0: {
                    title = ta.getString(0);
                    break;
                }
                case 3: {
                    showLine = ta.getBoolean(attr, false);
                    break;
                }
            }
        }
        ta.recycle();

        initLayout(context);
    }

    private void initLayout(Context context) {
        this.context = context;
        setLayoutResource(R.layout.preference_switch);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        applyVisible(view);

        contentView = view.findViewById(R.id.item_content);
        titleView = (TextView) view.findViewById(R.id.item_title);
        switchView = (SwitchCompat) view.findViewById(R.id.switch_button);
        // INVISIBLE rather than GONE, so the switch keeps its space and the title does not shift.
        switchView.setVisibility(switchVisible ? View.VISIBLE : View.INVISIBLE);
        lineView = view.findViewById(R.id.item_line);

        setTitleText(title);
        // The listener is detached before the check state is set, so binding fires no change
        // callback.
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(isChecked());
        setLineVisible(showLine);
        switchView.setOnCheckedChangeListener(checkListener);
    }

    public void setTitleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            title = text;
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    }

    public void setLineVisible(boolean showLine) {
        this.showLine = showLine;
        if (lineView != null) {
            if (this.showLine) {
                lineView.setVisibility(View.VISIBLE);
            } else {
                lineView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public CharSequence getSummary() {
        return summary;
    }

    @Override
    public void setTitle(CharSequence text) {
        super.setTitle(text);
        setTitleText(text.toString());
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        boolean changed = isChecked() != checked;
        if (changed) {
            switchView.setChecked(checked);
        }
    }

    private class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A rejected value makes the switch flip back. That reverse call runs this method
            // again with the old value, and the change listener is asked about it too.
            if (!callChangeListener(isChecked)) {
                buttonView.setChecked(!isChecked);
            } else {
                // Commits through setChecked, where the base class stores and persists the value.
                PreferenceSwitch.this.setChecked(isChecked);
            }
        }
    }

    /**
     * 设置switch开关是否可见
     *
     * @param switchVisible
     */
    public void setSwitchVisible(boolean switchVisible) {
        // Only stored; the switch view shows the change on the next bind.
        this.switchVisible = switchVisible;
    }

    public SwitchCompat getSwitchView() {
        return switchView;
    }

    private boolean visible = true;

    /** A hidden preference keeps its place in the list but shows no row. */
    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            // notifyChanged makes the list bind the row again, which is when applyVisible shows or
            // hides its content; an unchanged value skips this.
            notifyChanged();
        }
    }

    /**
     * Only the direct children of the row's root change visibility; the root itself stays in the
     * list.
     */
    private void applyVisible(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
