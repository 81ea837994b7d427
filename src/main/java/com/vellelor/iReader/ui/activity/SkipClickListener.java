/*
 * Handles a tap on the splash ad's skip button. It closes the ad through the shared WelcomeAdView,
 * stops the countdown if one exists, and logs a skip event.
 */
package com.vellelor.iReader.ui.activity;

import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.tools.LOG;

class SkipClickListener implements View.OnClickListener {
    final WelcomeAdView welcomeAdView;

    SkipClickListener(final WelcomeAdView welcomeAdView) {
        this.welcomeAdView = welcomeAdView;
    }

    @Override
    public void onClick(final View v) {
        LOG.E("LOG", "mCountDownTextView clicked");
        this.welcomeAdView.onCloseAd();
        // The countdown field may be unset, so cancel runs only when a countdown was created.
        if (this.welcomeAdView.countDownTimer != null) {
            this.welcomeAdView.countDownTimer.cancel();
        }
        //广告立即跳过按钮点击事件
        BEvent.event("splash_click_skip");
    }

}
