/*
 * Shows a two-line settings row with a title, a summary and an optional divider, and can hide its
 * row while keeping its place in the list. Values read from the styled attributes are held in
 * fields and written to the views in onBindView. setTitle and setSummary first go through the base
 * Preference, then through private setters that update the bound views. setVisible records the
 * flag and calls notifyChanged so the row is bound again; applyVisible then shows or hides every
 * direct child of the row.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import res.AppAttrs;

public class PreferenceItem extends Preference {

    private boolean showLine;
    /**
     * Hold the last non-empty text set; empty input never overwrites them.
     */
    private String title, summary;

    private TextView titleView, summaryView;
    private View contentView;
    private View lineView;
    Context context;

    public PreferenceItem(Context context) {
        this(context, null);
    }

    public PreferenceItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceItem(Context context, AttributeSet attrs, int defStyleAttr) {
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

        setLayoutResource(R.layout.preference_item_two_line);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Visibility acts on the direct children of the root, so a hidden row keeps its root view
        // while all its content is GONE.
        applyVisible(view);

        contentView = view.findViewById(R.id.item_content);
        titleView = (TextView) view.findViewById(R.id.item_title);
        summaryView = (TextView) view.findViewById(R.id.item_summary);
        lineView = view.findViewById(R.id.item_line);

        // A null title or summary from the attributes is ignored by setTitleText and
        // setSummaryText.
        setTitle(title);
        setSummary(summary);
        setLineVisible(showLine);
    }

    private void setTitleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            title = text;
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    }

    private void setSummaryText(String text) {
        if (!TextUtils.isEmpty(text)) {
            summary = text;
            if (summaryView != null) {
                summaryView.setText(summary);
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
    public void setTitle(CharSequence text) {
        super.setTitle(text);
        setTitleText(text == null ? null : text.toString());
    }

    @Override
    public void setSummary(CharSequence text) {
        super.setSummary(text);
        setSummaryText(text == null ? null : text.toString());
    }

    /**
     * True by default; it is read only by applyVisible while the row is being bound.
     */
    private boolean visible = true;

    /** A hidden preference keeps its place in the list but shows no row. */
    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            // notifyChanged asks the list to bind the row again, which is when applyVisible takes
            // effect; an unchanged value skips the rebind.
            notifyChanged();
        }
    }

    private void applyVisible(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Only direct children change; anything nested deeper follows its parent.
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
