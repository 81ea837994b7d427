/*
 * Shows a settings row with a title, a summary, an icon on the right and an optional divider, and
 * lets a caller run code each time the row is bound. The constructor reads the four values from
 * the styled attributes into fields. onBindView finds the views, writes every value into them and
 * then calls the OnViewBoundListener if one is set. The setters store their value and touch a view
 * only once it is bound, so values set before binding appear on the next bind.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.View.box.ZyCompatTextView;
import res.AppAttrs;

public class PreferenceRightIcon extends Preference {

    /**
     * Drawable shown on the right; it stays 0 unless attribute index 2 is present, and setIconRes
     * stores whatever it is given.
     */
    private int iconRes;
    private boolean showLine;
    private String title, summary;

    private ZyCompatTextView titleView;
    private TextView summaryView;
    private ImageView iconView;
    private View lineView;
    private View contentView;
    public OnViewBoundListener callback;
    Context context;

    public PreferenceRightIcon(Context context) {
        this(context, null);
    }

    public PreferenceRightIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceRightIcon(Context context, AttributeSet attrs, int defStyleAttr) {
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
                case 1: {
                    summary = ta.getString(1);
                    break;
                }
                case 2: {
                    // The arrow drawable is the fallback when the attribute is present but does
                    // not resolve to a resource.
                    iconRes = ta.getResourceId(2, R.drawable.setting_right_arrow);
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
        setLayoutResource(R.layout.preference_right_icon);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        contentView = view.findViewById(R.id.item_content);
        titleView = (ZyCompatTextView) view.findViewById(R.id.item_title);
        summaryView = (TextView) view.findViewById(R.id.item_summary);
        iconView = (ImageView) view.findViewById(R.id.item_icon);
        lineView = view.findViewById(R.id.item_line);

        // The values are applied first and the callback runs last, so it sees the views already
        // filled and can change them, for example through setTitleColor.
        setTitleText(title);
        setSummaryText(summary);
        setIconRes(iconRes);
        setLineVisible(showLine);
        if (callback != null) {
            callback.onViewBound();
        }
    }

    public void setTitleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            title = text;
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    }

    public void setSummaryText(String text) {
        if (!TextUtils.isEmpty(text)) {
            summary = text;
            if (summaryView != null) {
                summaryView.setText(summary);
            }
        }
    }

    /**
     * Unlike the text setters, this accepts any value, and a bound view gets that resource on
     * every call.
     */
    public void setIconRes(int res) {
        iconRes = res;
        if (iconView != null) {
            iconView.setImageResource(iconRes);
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
    public void setTitle(CharSequence text) {
        super.setTitle(text);
        setTitleText(text.toString());
    }

    @Override
    public void setSummary(CharSequence text) {
        super.setSummary(text);
        setSummaryText(text == null ? null : text.toString());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps the title view's enabled look in step with the preference once the row is bound;
        // before binding, only the base state changes.
        if (titleView != null) {
            titleView.setEnabled(enabled);
        }
    }

    /**
     * Does nothing before the row is bound, and the color is not stored for later binds.
     */
    public void setTitleColor(int color) {
        if (titleView != null) {
            titleView.applyColor(color);
        }
    }

    public void setCallback(OnViewBoundListener cb) {
        this.callback = cb;
    }

    /**
     * Invoked at the end of every onBindView, after the views have been filled.
     */
    interface OnViewBoundListener {

        void onViewBound();
    }
}
