/*
 * Runnable that opens the app lock screen over the current activity without a transition
 * animation; TxtBookLauncher posts it after starting the reader.
 */
package com.torbedor.iReader.Entrance;

import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.AppLockActivity;

final class AppLockStartTask
    implements Runnable
{

    @Override
    public void run()
    {
        Intent intent = new Intent(APP.getCurrActivity(), AppLockActivity.class);
        APP.startActivity(intent);
        // Zero animation ids make the lock screen appear at once instead of sliding in.
        Util.overridePendingTransition(APP.getCurrActivity(), 0, 0);
    }
}
