// Stand-in for the ACCS push SDK's service: push is not rebuilt, the service does nothing.
package com.taobao.accs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ChannelService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
