package com.torbedor.iReader.ui.fragment.base;

/**
 * A view that takes part in the night-mode switch animation. Each implementer overrides the
 * steps it joins in; the others do nothing.
 */
public interface NightAwareFragment {
    /** While locked, the view does not redraw. */
    default void setDrawLocked(boolean drawLocked) {
    }

    default void animateNightMode(boolean night) {
    }

    default void setBlockInvalidate(boolean blockInvalidate) {
    }
}
