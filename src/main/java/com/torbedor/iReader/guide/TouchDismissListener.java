/*
 * Touch interceptor that closes every guide window the manager holds on any touch event reaching
 * the guide popup.
 */
package com.torbedor.iReader.guide;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class TouchDismissListener implements OnTouchListener
{
    final GuideManager guideManager;

    TouchDismissListener(GuideManager manager)
    {
        this.guideManager = manager;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        guideManager.dismissAll();
        // Returning false leaves the event unconsumed.
        return false;
    }
}
