package com.vellelor.iReader.ui.activity;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Holder of the splash ad container in WelcomeAdView, laid out above the bottom slogan strip.
 */
public class AdViewGroup extends RelativeLayout {

    public AdViewGroup(Context context) {
        super(context);
    }
}
