package com.torbedor.iReader.ui.view.booklibrary;

import android.content.res.Resources;

/** Gaps between the cells of the channel grids, in pixels (the spacing and gap names are the same gaps). */
public final class ChannelSpacing {
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    public static final int horizontalSpacing = (int) (10 * DENSITY + 0.5f);
    public static final int verticalSpacing = (int) (10 * DENSITY + 0.5f);
    public static final int horizontalGap = horizontalSpacing;
    public static final int verticalGap = verticalSpacing;

    private ChannelSpacing() {
    }
}
