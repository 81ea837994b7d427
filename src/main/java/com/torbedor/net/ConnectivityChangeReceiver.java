/*
 * Reacts to system connectivity broadcasts. For the connectivity action it records the newly
 * detected network type. When that type differs from the last stored type, it starts automatic APK
 * download, posts an app message and rebroadcasts the old and new types under a private action.
 * After that, every broadcast received may show a toast about voice playback and restarts the
 * batch download list with a network check. Any Throwable is logged, so onReceive never propagates
 * it.
 */
package com.torbedor.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.fileDownload.apk.ApkDownloadManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.voice.media.VoicePlayer;

public class ConnectivityChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            handleConnectivityChange(context, intent);
            showMobileNetworkToast(context, intent);
            restartDownloads(context, intent);
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    private void showMobileNetworkToast(Context context, Intent intent) {
        // The toast needs a net type other than -1 and 3, plus isWifiConnected or isVoicePlaying
        // returning true.
        if (isNetworkConnected() && (isWifiConnected() || isVoicePlaying())) {
            APP.showToast("已切换为移动网络播放");
        }
    }

    private void restartDownloads(Context context, Intent intent) {
        BatchDownloaderManager.instance().restartDownloadListWithCheckNetwork(true);
    }

    private boolean isNetworkConnected() {
        int type = Device.getNetType();
        return type != -1 && type != 3;
    }

    private boolean isWifiConnected() {
        return false;
    }

    private boolean isVoicePlaying() {
        int state = VoicePlayer.getInstance().getState();
        // Playback counts as active only when the play position is 1 and the state is neither 0
        // nor 4.
        if (VoicePlayer.getInstance().getPlayPosition() != 1 || state == 0 || state == 4) {
            return false;
        }
        return true;
    }

    /**
     * 网络联通处理
     */
    private void handleConnectivityChange(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        // The previous type is read first so it can be compared with the type derived from the
        // broadcast's NetworkInfo.
        int lastType = DeviceInfor.getLastNetType(context);
        int newType;
        NetworkInfo netInfo = null;
        if (intent.getExtras() != null) {
            netInfo = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
        }
        // netInfo stays null when the intent carries no extras, and it is passed on as is.
        newType = DeviceInfor.getNetTypeImmediately(APP.getAppContext(), netInfo);
        DeviceInfor.setNetType(newType);
        DeviceInfor.setURL(APP.getAppContext());
        LOG.E("LOG", "New Type:" + newType + " lastType: " + lastType);
        if (lastType != newType) {
            ApkDownloadManager.startAutoDownload();
            APP.sendMessage(910026, lastType, newType);

            final String CHANGED_ACTION = "com.torbedor.iReader.net.change";
            // 发送网络变化广播
            Intent mIntent = new Intent(CHANGED_ACTION);
            mIntent.putExtra("lastType", lastType);
            mIntent.putExtra("newType", newType);
            // The extras lastType and newType carry the int network types for receivers of this
            // action.
            context.sendBroadcast(mIntent);
        }
    }
}
