// Stand-in for the Umeng push SDK's service: push is not rebuilt, the service does nothing.
package com.umeng.message;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UmengIntentService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
