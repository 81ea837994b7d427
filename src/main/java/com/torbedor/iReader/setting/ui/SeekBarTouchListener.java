/*
 * Reports the start and end of a drag on a seek bar preference. ACTION_DOWN sends true and
 * ACTION_UP sends false to the preference's listener, when one is set.
 */
package com.torbedor.iReader.setting.ui;

import android.view.MotionEvent;
import android.view.View;

class SeekBarTouchListener implements View.OnTouchListener {
    final PreferenceSeekBar seekBar;

    SeekBarTouchListener(PreferenceSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (seekBar.listener != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                seekBar.listener.onTrackingChanged(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                seekBar.listener.onTrackingChanged(false);
            }
        }
        // Returning false leaves the touch unconsumed, so the seek bar still handles the movement
        // itself.
        return false;
    }
}
