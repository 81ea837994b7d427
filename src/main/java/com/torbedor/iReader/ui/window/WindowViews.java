package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Small builders for the reader windows whose panels are made in code: a panel, a row, a text
 * button and a labelled seek bar, all in the reader menu's dark style.
 */
final class WindowViews {
    static final int PANEL_COLOR = 0xF2222222;
    static final int TEXT_COLOR = 0xFFDDDDDD;
    static final int SELECTED_COLOR = 0xFFE8554D;

    private WindowViews() {
    }

    static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    static LinearLayout panel(Context context) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(PANEL_COLOR);
        int pad = dp(context, 12);
        panel.setPadding(pad, pad, pad, pad);
        panel.setClickable(true);
        return panel;
    }

    static LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(dp(context, 48));
        return row;
    }

    static TextView label(Context context, CharSequence text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(TEXT_COLOR);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    /** A rounded, outlined text button; selection colours its text and outline. */
    static TextView button(Context context, CharSequence text) {
        TextView view = label(context, text);
        view.setGravity(Gravity.CENTER);
        int padH = dp(context, 10);
        int padV = dp(context, 6);
        view.setPadding(padH, padV, padH, padV);
        view.setClickable(true);
        setSelected(view, false);
        return view;
    }

    static void setSelected(TextView button, boolean selected) {
        int color = selected ? SELECTED_COLOR : TEXT_COLOR;
        GradientDrawable outline = new GradientDrawable();
        outline.setCornerRadius(dp(button.getContext(), 14));
        outline.setStroke(dp(button.getContext(), 1), color);
        button.setBackgroundDrawable(outline);
        button.setTextColor(color);
        button.setSelected(selected);
    }

    /** Adds the view to the row taking an equal share of its width. */
    static void addWeighted(LinearLayout row, View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        int margin = dp(row.getContext(), 4);
        params.leftMargin = margin;
        params.rightMargin = margin;
        row.addView(view, params);
    }

    static SeekBar seekBar(Context context, int max, int progress) {
        SeekBar bar = new SeekBar(context);
        bar.setMax(Math.max(0, max));
        bar.setProgress(Math.max(0, Math.min(max, progress)));
        return bar;
    }

    /** A row: label on the left, the view filling the rest. */
    static LinearLayout labelled(Context context, CharSequence text, View view) {
        LinearLayout row = row(context);
        TextView label = label(context, text);
        label.setMinWidth(dp(context, 64));
        row.addView(label);
        row.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return row;
    }
}
