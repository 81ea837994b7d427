/*
 * Bottom action bar that inflates a shared layout holding a count label and a select-all button,
 * and gives each action view an integer tag so one OnClickListener can tell them apart. Subclasses
 * add their own buttons after this constructor has run and route the same listener to them by
 * overriding setActionClickListener.
 */
package com.torbedor.iReader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;

public class BottomNavigationBaseLayout extends RelativeLayout {

    public final static int TAG_SELECT_ALL = 1;
    public final static int TAG_ADD_TO_SHELF = 2;
    public final static int TAG_DELETE = 3;

    private TextView countView;
    private TextView selectAllView;

    private OnClickListener actionClickListener;

    public BottomNavigationBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BottomNavigationBaseLayout(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Private, so a subclass's own private initViews does not replace it; each constructor level
     * calls its own version in turn.
     */
    private void initViews(Context context) {
        setClickable(true);
        setLongClickable(true);

        inflate(context, R.layout.bottom_navi_common, this);
        countView = (TextView) findViewById(R.id.tv_count);
        selectAllView = (TextView) findViewById(R.id.tv_bottom_select_all);

        selectAllView.setTag(TAG_SELECT_ALL);
        // The field is still null while the constructor runs, so the real listener is only
        // attached later by setActionClickListener.
        selectAllView.setOnClickListener(actionClickListener);

        int theme_color_font = getResources().getColor(R.color.theme_color_font);
        countView.setTextColor(theme_color_font);
        setBackgroundResource(R.color.color_fffcfcfc);
    }


    public void setCountText(CharSequence text) {
        countView.setText(text);
    }

    public void setSelectAllText(CharSequence text) {
        selectAllView.setText(text);
    }

    public void setActionClickListener(OnClickListener onClicListener) {
        this.actionClickListener = onClicListener;
        selectAllView.setOnClickListener(onClicListener);
    }

    public TextView getSelectAllView() {
        return selectAllView;
    }

}
