package com.torbedor.iReader.View.box;

import android.widget.SeekBar;

/** Passes the moves of a Setting_Seekbar's bar to its listener as values in min..max. */
class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final Setting_Seekbar seekbar;

    SeekBarChangeListener(Setting_Seekbar seekbar) {
        this.seekbar = seekbar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekbar.listener != null) {
            seekbar.listener.onProgress(seekbar, progress + seekbar.min);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekbar.listener != null) {
            seekbar.listener.onTouchStart(seekbar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekbar.listener != null) {
            seekbar.listener.onProgressRange(seekbar, seekbar.max, seekbar.min);
        }
    }
}
