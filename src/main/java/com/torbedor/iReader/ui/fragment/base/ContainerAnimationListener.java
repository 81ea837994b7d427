/*
 * Reacts to a container animation ending or being cancelled. Both cases re-enable scrolling and
 * the shadow. A cancel also clears the cover listener's animating flag. If the animation ended at
 * a non-zero x and children remain, the cancel removes the top child at the front of the app
 * handler's queue.
 */
package com.torbedor.iReader.ui.fragment.base;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.ui.animation.BaseAnimator;

class ContainerAnimationListener implements BaseAnimator.StateListener {
    final FragmentViewContainer container;

    ContainerAnimationListener(FragmentViewContainer fragmentViewContainer) {
        container = fragmentViewContainer;
    }

    @Override
    public void onStart(BaseAnimator baseAnimator) {
    }

    @Override
    public void onCancel(BaseAnimator baseAnimator) {
        if (container.coverStateListener != null) {
            container.coverStateListener.setAnimating(false);
        }
        container.isScrollAllowed = true;
        container.shadowEnabled = true;
        if (container.animEndX != 0 && container.getChildCount() != 0) {
            // Posted at the front so the removal runs before other queued work; the task rechecks
            // the child count itself.
            IreaderApplication.getInstance().getHandler().postAtFrontOfQueue(new RemoveTopViewAfterAnimTask(this));
        }
    }

    @Override
    public void onRepeat(BaseAnimator baseAnimator) {
    }

    @Override
    public void onEnd(BaseAnimator baseAnimator) {
        container.isScrollAllowed = true;
        container.shadowEnabled = true;
    }
}
