/*
 * Popup with two text options, open and close, whose clicks go to a SwitchListener through one
 * shared SwitchClickListener. Each constructor binds the two text views from the content view and
 * attaches that shared handler. A touch-down outside the content bounds while showing dismisses
 * the popup. The content layout must contain both switch_open_tv and switch_close_tv, or binding
 * fails on a null view.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.ui.view.widget.base.BasePopWindow;

public class SwitchPopupView extends BasePopWindow {
    private TextView openText, closeText;
    SwitchListener switchListener;
    /**
     * The field initializer runs after super() returns and before the constructor body calls
     * onContentClick, so the listener is already set when it is attached.
     */
    private View.OnClickListener clickListener = new SwitchClickListener(this);

    public TextView getOpenText() {
        return openText;
    }

    public TextView getCloseText() {
        return closeText;
    }

    public SwitchPopupView(View contentView) {
        super(contentView);
        onContentClick(contentView);
    }

    public SwitchPopupView(View contentView, int width, int height) {
        super(contentView, width, height);
        onContentClick(contentView);
    }

    public SwitchPopupView(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        onContentClick(contentView);
    }

    @Override
    public void onInitContent() {
    }

    /**
     * Used as the binding step rather than as a click callback: it looks up both option views and
     * gives them the same handler, so onSwitchClick tells them apart by the view it receives.
     */
    @Override
    public void onContentClick(View v) {
        openText = (TextView) v.findViewById(R.id.switch_open_tv);
        closeText = (TextView) v.findViewById(R.id.switch_close_tv);
        openText.setOnClickListener(clickListener);
        closeText.setOnClickListener(clickListener);
    }

    /**
     * Valid only after construction, since the text view is bound in onContentClick.
     */
    public void setOpenText(String str) {
        openText.setText(str);
    }

    public void setCloseText(String str) {
        closeText.setText(str);
    }

    @Override
    public void onContentTouch(View v, MotionEvent event) {
        // Only a touch-down counts; moves and releases outside do not dismiss.
        if (isShowing()) {
            // The arguments are passed as y first, then x, to match isOutsideTouch's parameter
            // order.
            if (event.getAction() == MotionEvent.ACTION_DOWN && isOutsideTouch((int) event.getY(), (int) event.getX())) {
                dismiss();
            }
        }
    }

    /**
     * x is compared against the width and y against the height.
     */
    public boolean isOutsideTouch(int y, int x) {
        // Bounds are inclusive: a touch exactly at the width or height still counts as inside.
        return x < 0 || y < 0 || x > getWidth() || y > getHeight();
    }

    interface SwitchListener {
        void onSwitchClick(View v);
    }

    /**
     * Passing null disables the callback; clicks are then ignored.
     */
    public void setSwitchListener(SwitchListener switchListener) {
        this.switchListener = switchListener;
    }
}
