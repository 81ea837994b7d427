package com.torbedor.norrevo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A push-process service that CrashHandler stops, with its inner service, when the process
 * crashes; it holds no work of its own.
 */
public class AbsGrayService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static class AbsGrayInnerService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
