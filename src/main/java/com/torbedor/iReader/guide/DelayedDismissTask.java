/*
 * Runnable that, when run, dismisses whatever popup the guide manager holds at that moment.
 */
package com.torbedor.iReader.guide;

class DelayedDismissTask implements Runnable
{
    final GuideManager guideManager;

    DelayedDismissTask(GuideManager manager)
    {
        this.guideManager = manager;
    }

    @Override
    public void run()
    {
        guideManager.popup.dismiss();
    }
}
