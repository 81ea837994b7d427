/*
 * Draws a section header in a preference list, either as a plain divider or as a header with a
 * title, chosen once from the style attribute. The constructor reads the title and style and then
 * picks the layout. onBindView looks up the title view only for the titled style, so setTitleText
 * changes the screen only after a titled row has been bound.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import res.AppAttrs;

public class PreferenceGroupTitle extends Preference {

    public static final int STYLE_DIVIDER = 0; // 分隔线
    public static final int STYLE_TITLE = 1; // 标题

    private int style;
    private String title;

    private TextView titleView;
    Context context;

    public PreferenceGroupTitle(Context context) {
        this(context, null);
    }

    public PreferenceGroupTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceGroupTitle(Context context, AttributeSet attrs, int defStyleAttr) {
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
                case 4: {
                    // Attribute index 4 gives the style; initLayout then treats any value other
                    // than STYLE_TITLE as the divider.
                    style = ta.getInt(4, STYLE_DIVIDER);
                    break;
                }
            }
        }
        ta.recycle();

        initLayout(context);
    }

    private void initLayout(Context context) {
        this.context = context;

        // The layout is fixed here, since style is only set from attributes; a style of 1 gets the
        // title layout, and 0 or any other value gets the divider.
        if (style == STYLE_TITLE) {
            setLayoutResource(R.layout.preference_group_title);
        } else {
            setLayoutResource(R.layout.preference_group_divider);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        if (style == STYLE_TITLE) {
            titleView = (TextView) view.findViewById(R.id.setting_group_title);
            setTitleText(title);
        }
    }

    /**
     * Null or empty text is ignored; the title is still stored for the divider style, although no
     * view shows it there.
     */
    public void setTitleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            title = text;
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    }
}
