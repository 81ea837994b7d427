/*
 * Bottom bar for file selection that adds, on top of the base bar, a fixed-width add-to-shelf
 * button pinned to the right and a delete button placed just left of it. Both buttons start
 * disabled, so the caller has to enable them, and both share the action listener with the
 * select-all view, told apart by their tags.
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

import app.color.ThemeColors;

public class BottomNavigationLayout extends BottomNavigationBaseLayout {

    private TextView addToShelfView; //加入书架
    private TextView deleteView;

    public BottomNavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BottomNavigationLayout(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        addToShelfView = new TextView(context);
        // The id is needed because the delete button's LEFT_OF rule below refers to this view by
        // id.
        addToShelfView.setId(R.id.local_bottom_addbk);
        addToShelfView.setText(getResources().getString(R.string.file_add2shelf_gray));
        addToShelfView.setTextSize(16);
        addToShelfView.setTag(TAG_ADD_TO_SHELF);
        addToShelfView.setGravity(Gravity.CENTER);
        addToShelfView.setEnabled(false);
        addToShelfView.setTextColor(getResources().getColor(R.color.white));
        addToShelfView.setBackgroundResource(R.drawable.message_bottom_navigation_right_btn_bg);
        int width;
        int smallWidth = Util.dipToPixel2(context, 100);
        // Screens at density 1.5 or lower get three quarters of the 100dp width in integer math: a
        // smallWidth of 150 px gives 3 * 150 / 4 = 112.
        if (context.getResources().getDisplayMetrics().density <= 1.5) {
            width = 3 * smallWidth / 4;
        } else {
            width = smallWidth;
        }
        RelativeLayout.LayoutParams rightlayoutparms = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        rightlayoutparms.addRule(ALIGN_PARENT_RIGHT);
        addView(addToShelfView, rightlayoutparms);

        deleteView = new TextView(context);
        deleteView.setText(getResources().getString(R.string.high_line_delete));
        deleteView.setTextSize(16);
        deleteView.setTag(TAG_DELETE);
        deleteView.setGravity(Gravity.CENTER);

        deleteView.setPadding(Util.dipToPixel2(context, 5), 0, Util.dipToPixel2(context, 5), 0);
        int normal = getResources().getColor(R.color.colorPrimaryDark);
        int disable = getResources().getColor(R.color.color_common_text_disable);
        // The pressed color is the normal color passed through ThemeColors.withAlpha with 0.5f;
        // Util.createColorStateList combines normal, pressed and disabled colors into one text
        // color.
        int press = ThemeColors.withAlpha(normal, 0.5f);
        ColorStateList colorStateList = Util.createColorStateList(normal, press, disable);
        deleteView.setTextColor(colorStateList);
        deleteView.setEnabled(false);
        addToShelfView.setBackgroundResource(R.drawable.message_bottom_navigation_right_btn_bg);
        RelativeLayout.LayoutParams rightdeleteparms = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        rightdeleteparms.addRule(RelativeLayout.LEFT_OF, addToShelfView.getId());
        // The right margin keeps a gap between the delete text and the add-to-shelf button it sits
        // against.
        rightdeleteparms.rightMargin = getResources().getDimensionPixelSize(R.dimen.padding_margin_15);
        addView(deleteView, rightdeleteparms);

    }

    @Override
    public void setActionClickListener(OnClickListener onClicListener) {
        // The base call attaches the listener to select-all; these lines add the two buttons
        // created here, so the listener must be set after construction.
        super.setActionClickListener(onClicListener);
        addToShelfView.setOnClickListener(onClicListener);
        deleteView.setOnClickListener(onClicListener);
    }

    public TextView getAddToShelfView() {
        return addToShelfView;
    }

    /** In Wi-Fi transfer mode the add-to-shelf button uploads the checked files instead. */
    public TextView getUploadButton() {
        return addToShelfView;
    }

    public TextView getDeleteView() {
        return deleteView;
    }
}
