/*
 * Top bar for batch editing, built in code, with a select-all button on the left, a centered title
 * and a cancel button on the right. The two buttons carry TAG_SELECT_ALL and TAG_CANCEL so a
 * single listener, set through setActionClickListener, can branch on the clicked view's tag.
 */
package com.torbedor.iReader.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.tools.Util;

public class CloudTopEditLayout extends RelativeLayout {

    public final static int TAG_SELECT_ALL = 1;
    public final static int TAG_CANCEL = 2;

    private TextView selectAllView;
    private TextView cancelView;

    public CloudTopEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CloudTopEditLayout(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {

        RelativeLayout.LayoutParams params;
        //全选
        selectAllView = new TextView(getContext());
        selectAllView.setText("全选");
        selectAllView.setTextSize(14);
        selectAllView.setTag(TAG_SELECT_ALL);
        selectAllView.setTextColor(getResources().getColor(R.color.bookshelf_icon_selector));
        selectAllView.setGravity(Gravity.CENTER_VERTICAL);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 10dp margin value is reused as padding on all four sides, which enlarges the
        // clickable area around the text.
        params.leftMargin = Util.dipToPixel2(getContext(), 10);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        selectAllView.setPadding(params.leftMargin, params.leftMargin, params.leftMargin, params.leftMargin);
        addView(selectAllView, params);

        //标题
        TextView titleView = new TextView(context);
        titleView.setText("批量管理");
        titleView.setTextSize(16);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextColor(getResources().getColor(R.color.color_common_text_primary));
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centered against the whole bar, not between the two side buttons.
        params.addRule(CENTER_IN_PARENT);
        addView(titleView, params);

        // 取消
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.rightMargin = Util.dipToPixel2(context, 10);
        cancelView = new TextView(context);
        cancelView.setText("取消");
        cancelView.setTag(TAG_CANCEL);
        cancelView.setTextSize(14);
        cancelView.setPadding(params.rightMargin, params.rightMargin, params.rightMargin, params.rightMargin);
        // A ColorStateList lets the cancel text color change with the view's state as the selector
        // resource defines.
        ColorStateList colorStateList = getResources().getColorStateList(R.color.bookshelf_icon_selector);
        cancelView.setTextColor(colorStateList);
        addView(cancelView, params);

    }

    public void setSelectAllText(CharSequence text) {
        selectAllView.setText(text);
    }

    public void setActionClickListener(OnClickListener onClicListener) {
        selectAllView.setOnClickListener(onClicListener);
        cancelView.setOnClickListener(onClicListener);
        // The layout itself also gets the listener; its tag is never set here, so a tag-based
        // handler sees null for clicks on the bar background.
        setOnClickListener(onClicListener);
    }
}
