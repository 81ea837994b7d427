package com.torbedor.iReader.View.box;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Tells the SeekListener of a Line_Aliquots_Seek the settled value once the taps have stopped. */
class SeekSettledHandler extends Handler {
    final Line_Aliquots_Seek seek;

    SeekSettledHandler(Line_Aliquots_Seek seek) {
        super(Looper.getMainLooper());
        this.seek = seek;
    }

    @Override
    public void handleMessage(Message msg) {
        if (seek.seekListener != null) {
            seek.seekListener.onSeek(seek.maxValue, seek.minValue, seek.currentValue);
        }
    }
}
