/*
 * Shows a settings row with one centred line of text and an optional divider under it, using the
 * preference_center_horiz layout. The constructor reads the title and the divider flag from the
 * styled attributes and keeps them in fields. onBindView then looks up the row's views and writes
 * both values into them. Each setter stores its value first and touches a view only once the row
 * is bound, so it works before or after binding.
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

public class PreferenceCenterHoriz extends Preference {

    /**
     * Whether the divider under the row shows; false unless attribute index 3 sets it.
     */
    private boolean showLine;
    private String title;

    private TextView contentText;
    private View contentView;
    private View lineView;
    private Context context;

    public PreferenceCenterHoriz(Context context) {
        this(context, null);
    }

    public PreferenceCenterHoriz(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceCenterHoriz(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                AppAttrs.PointStyleable.PREFERENCE_ATTRS, defStyleAttr, 0);

        // Only attributes that are present are visited: getIndexCount counts them, and getIndex
        // gives each one's position in PREFERENCE_ATTRS, so position 0 is read as the title and 3
        // as the divider flag.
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
        // The TypedArray has to be recycled once read; by this point the fields already hold the
        // values.
        ta.recycle();

        initLayout(context);
    }

    private void initLayout(Context context) {
        this.context = context;
        setLayoutResource(R.layout.preference_center_horiz);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        contentView = view.findViewById(R.id.item_content);
        contentText = (TextView) view.findViewById(R.id.item_content_text);
        lineView = view.findViewById(R.id.item_line);

        // Reapplies the stored title so a recycled view shows this preference's text; a null title
        // is ignored by setTitleText.
        setTitle(title);
        setLineVisible(showLine);
    }

    /**
     * Null or empty text leaves both the stored title and the view as they were, so this path
     * never blanks the row.
     */
    private void setTitleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            title = text;
            if (contentText != null) {
                contentText.setText(title);
            }
        }
    }

    public void setLineVisible(boolean showLine) {
        this.showLine = showLine;
        if (lineView != null) {
            if (this.showLine) {
                lineView.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the hidden divider takes no height.
                lineView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setTitle(CharSequence text) {
        // A null text is passed on as null, which setTitleText ignores.
        super.setTitle(text);
        setTitleText(text == null ? null : text.toString());
    }
}
