/*
 * Bottom bar for message selection: the base select-all bar plus one 120dp-wide delete button
 * pinned to the right, which starts disabled and receives the same action listener as select-all
 * through the overridden setActionClickListener.
 */
package com.torbedor.iReader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.tools.Util;

public class MessageBottomNavigationLayout extends BottomNavigationBaseLayout {

    private TextView deleteView;

    public MessageBottomNavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MessageBottomNavigationLayout(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        deleteView = new TextView(context);
        deleteView.setText(getResources().getString(R.string.message_checked_delete));
        deleteView.setTextSize(16);
        // Tagged TAG_ADD_TO_SHELF (2), so a shared listener tells this button from select-all (1)
        // by that value.
        deleteView.setTag(TAG_ADD_TO_SHELF);
        deleteView.setGravity(Gravity.CENTER);
        deleteView.setPadding(Util.dipToPixel2(context, 5), 0, Util.dipToPixel2(context, 5), 0);
        deleteView.setEnabled(false);
        deleteView.setTextColor(getResources().getColor(R.color.white));
        deleteView.setBackgroundResource(R.drawable.message_bottom_navigation_right_btn_bg);
        int width = Util.dipToPixel2(context, 120);
        RelativeLayout.LayoutParams rightlayoutparms = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        rightlayoutparms.addRule(ALIGN_PARENT_RIGHT);
        addView(deleteView, rightlayoutparms);
    }

    @Override
    public void setActionClickListener(OnClickListener onClicListener) {
        // Select-all gets the listener in the base call, the delete button here.
        super.setActionClickListener(onClicListener);
        deleteView.setOnClickListener(onClicListener);
    }

    public TextView getDeleteView() {
        return deleteView;
    }
}
