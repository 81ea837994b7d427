package com.torbedor.iReader.ui.extension.view.listener;

import android.view.View;

/** The reading progress seek bar of a menu window was moved to progress. */
public interface ListenerChangeSeek {
    void onChangeSeek(View view, int progress);
}
