/*
 * Intercepts the popup's touches. A touch outside the window performs a click on the view and
 * dismisses the popup, consuming the event, while every other action returns false so normal
 * handling continues.
 */
package com.torbedor.iReader.toolbar;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener
{

    final ToolBarPop owner;

    TouchDismissListener(ToolBarPop owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        final int action = event.getAction();
        switch (action)
        {
            case MotionEvent.ACTION_OUTSIDE:
                v.performClick();
                owner.dismiss();
                return true;
            default:
                return false;
        }
    }
}
