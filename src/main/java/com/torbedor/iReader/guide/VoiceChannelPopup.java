/*
 * Animated popup used for the free-channel guide; it keeps a manager reference and overrides
 * isAnimationPlayed to always return false.
 */
package com.torbedor.iReader.guide;

import android.view.View;

class VoiceChannelPopup extends AnimatedPopupWindow
{

    final GuideManager manager;

    VoiceChannelPopup(GuideManager guideManager, View contentView)
    {
        super(contentView);
        this.manager = guideManager;
    }

    @Override
    public boolean isAnimationPlayed()
    {
        return false;
    }
    
}
