package com.torbedor.iReader.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives ACTION_CLOSE_SYSTEM_DIALOGS (home key) while ActivityBookShelf is created; no file
 * shows any work done on it, so it does none.
 */
public class HomeKeyEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
