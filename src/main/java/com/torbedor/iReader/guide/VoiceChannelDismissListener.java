/*
 * Dismiss listener for the free-channel guide popup. It lets the guide view react to closing and
 * records GUIDE_FREE_CHANNEL, so shouldShowGuide refuses that tag afterwards.
 */
package com.torbedor.iReader.guide;

import android.widget.PopupWindow.OnDismissListener;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.ui.view.booklibrary.VoiceChannelGuideView;

class VoiceChannelDismissListener implements OnDismissListener
{
    final GuideManager guideManager;
    final VoiceChannelGuideView channelView;

    VoiceChannelDismissListener(GuideManager manager, VoiceChannelGuideView channelView)
    {
        this.guideManager = manager;
        this.channelView = channelView;
    }

    @Override
    public void onDismiss()
    {
        channelView.onDismiss();
        // The flag is stored on dismissal, whether the popup is closed by the two-second timer or
        // otherwise.
        SPHelperTemp.getInstance().setBoolean(GuideConfig.GUIDE_FREE_CHANNEL, true);
    }
}
