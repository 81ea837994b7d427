/*
 * Finishes an UploadIconImageView animation. When the animation ends it clears the animation from
 * the view and then acts on the task's animation type: it reports a restore, reports completion,
 * or commits a pending zoom by storing the scaled image size and refreshing the view before it
 * reports completion.
 */
package com.torbedor.iReader.uploadicon;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
    final UploadIconImageView.AnimationTask state;

    AnimationEndListener(UploadIconImageView.AnimationTask animationTask) {
        state = animationTask;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        state.outer.clearAnimation();
        // Type 3 only notifies; no state on the view changes.
        if (state.animationType == 3) {
            if (state.outer.animListener != null) {
                state.outer.animListener.onRestoreComplete();
            }
        } else if (state.animationType == 1) {
            if (state.outer.animListener != null) {
                state.outer.animationDone = true;
                state.outer.animListener.onAnimationComplete();
            }
        } else if (state.animationType == 2 && state.outer.pendingZoom) {
            state.outer.zoomed = true;
            int imageWidth = state.outer.getImageWidth();
            int imageHeight = state.outer.getImageHeight();
            // The scaled size is the image size times scale, truncated: 400 px at scale 1.5 gives
            // 600.
            state.outer.scaledWidth = (int) (imageWidth * state.outer.scale);
            state.outer.scaledHeight = (int) (imageHeight * state.outer.scale);
            // Runs after the scaled size is stored, so the refresh sees the new values.
            state.outer.refresh(false);
            if (state.outer.animListener != null) {
                state.outer.animationDone = true;
                state.outer.animListener.onAnimationComplete();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
