package com.torbedor.iReader.View.box.listener;

import android.view.View;

/** A seek bar moved: adjust while it moves, onSeek once the value is chosen. */
public interface ListenerSeek {
    void onSeek(View view, int progress, int max);

    void adjust(View view, int progress, int max);
}
