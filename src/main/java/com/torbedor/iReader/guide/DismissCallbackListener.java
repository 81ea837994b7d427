/*
 * Popup dismiss listener that reports the bound guide tag to the manager's callback, if one is
 * set, and then clears the manager's popup reference.
 */
package com.torbedor.iReader.guide;

import android.widget.PopupWindow.OnDismissListener;

class DismissCallbackListener implements OnDismissListener
{
    final GuideManager guideManager;
    final String guideName;

    DismissCallbackListener(GuideManager manager, String name)
    {
        this.guideManager = manager;
        this.guideName = name;
    }

    @Override
    public void onDismiss()
    {
        if (guideManager.callback != null)
        {
            guideManager.callback.onGuideDismissed(guideName);
        }
        // With popup cleared, isShowing and getGuideType report no guide, and the next showGuide
        // call can proceed.
        guideManager.popup = null;
    }
}
