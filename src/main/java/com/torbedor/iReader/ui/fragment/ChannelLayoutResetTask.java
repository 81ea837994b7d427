/*
 * Settles the more-channel container after its animation by anchoring it below the user channel
 * container with a top margin. It then zeroes the translation, so the final position comes from
 * layout rather than from a translation offset.
 */
package com.torbedor.iReader.ui.fragment;

import android.widget.RelativeLayout;

class ChannelLayoutResetTask implements Runnable {
    final MoreContainerAnimatorListener owner;

    ChannelLayoutResetTask(MoreContainerAnimatorListener moreContainerAnimatorListener) {
        owner = moreContainerAnimatorListener;
    }

    @Override
    public void run() {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) owner.fragment.moreChannelContainer.getLayoutParams();
        // The margin takes the user container's current height, so it follows however many rows
        // that container now has.
        layoutParams.topMargin = owner.fragment.userChannelContainer.getHeight();
        owner.fragment.moreChannelContainer.setLayoutParams(layoutParams);
        owner.fragment.moreChannelContainer.setTranslationY(0.0F);
    }
}
