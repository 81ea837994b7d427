/*
 * Installs the patch file named by EXTRA_FILE_PATH on the IntentService worker thread, broadcasts
 * the boolean result with that path, then stops itself and kills its own process.
 */
package com.torbedor.iReader.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.torbedor.iReader.core.softUpdate.HotfixInstallReceiver;
import com.torbedor.iReader.tools.HotfixInstaller;

/**
 * 用于安装热补丁
 */
public class InstallHotfixService extends IntentService {

    public static final String EXTRA_FILE_PATH = "file_path";

    public InstallHotfixService() {
        super("InstallHotfixService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String patch_file = intent.getStringExtra(EXTRA_FILE_PATH);
        boolean result = HotfixInstaller.install(this, patch_file);
        Intent resultI = new Intent(HotfixInstallReceiver.ACTION_INSTALL_RESULT);
        resultI.putExtra(HotfixInstallReceiver.EXTRA_RESULT, result);
        resultI.putExtra(HotfixInstallReceiver.EXTRA_FILE_PATH, patch_file);
        sendBroadcast(resultI);
        stopSelf();
        // This ends the whole current process, including any other component running in it, right
        // after the broadcast is queued.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
