/*
 * A countdown that relabels the splash ad's skip button with the whole seconds left on each tick.
 */
package com.vellelor.iReader.ui.activity;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;

import com.torbedor.iReader.tools.LOG;

class SkipCountDownTimer extends CountDownTimer {
    final WelcomeAdView welcomeAdView;

    SkipCountDownTimer(final WelcomeAdView welcomeAdView, final long millisInFuture,
                       final long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.welcomeAdView = welcomeAdView;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTick(final long millisUntilFinished) {
        LOG.E("LOG", "CountDownTimer onTick:" + millisUntilFinished);
        // Seconds are rounded up, so 2300 ms left shows 跳过 3 and 200 ms left shows 跳过 1.
        this.welcomeAdView.skipButton.setText("跳过 " + (int) Math.ceil((float) millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        // Finishing only logs; it neither closes the ad nor changes the label.
        LOG.E("LOG", "CountDownTimer onFinish");
    }
}
