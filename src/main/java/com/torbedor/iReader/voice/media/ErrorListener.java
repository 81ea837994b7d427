/*
 * Maps the player's error type to an exception for the playback listener, after marking the owner
 * idle.
 */
package com.torbedor.iReader.voice.media;

import android.accounts.NetworkErrorException;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.aac.player.AacError;
import com.torbedor.aac.player.AacPlayer;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.voice.exception.DrmException;
import com.torbedor.iReader.voice.exception.MediaException;

/**
 * 错误监听器
 */
class ErrorListener implements AacPlayer.OnErrorListener {
    final AacMediaPlayer owner;

    ErrorListener(AacMediaPlayer hp) {
        owner = hp;
    }

    @Override
    public void onError(AacPlayer mp, AacError reason) {
        // Set directly, so the listener learns of the stop only through onError, not through
        // onStateChanged.
        owner.playState = 0;
        Exception ex;
        // Bad data, DRM problems and unknown types become DrmException. A missing file, a
        // cancelled read and a failed init become MediaException with the cause attached. Both
        // network failures become NetworkErrorException, which carries only the message.
        switch (reason.mErrorType) {
            case DATA_BAD:
                ex = new DrmException("音频文件已损坏", reason);
                break;
            case FILE_NOT_FOUND:
                ex = new MediaException(APP.getString(R.string.online_net_error_tip), reason);
                break;
            case NET_CONNECT_FAIL:
                ex = new NetworkErrorException(APP.getString(R.string.online_net_error_tip));
                break;
            case NET_INTERRUPTION:
                ex = new NetworkErrorException(APP.getString(R.string.online_net_error_tip));
                break;
            case DRM_INVALID:
                ex = new DrmException("token内容有问题", reason);
                break;
            case READ_AT_CANCEL:
                ex = new MediaException(APP.getString(R.string.online_net_error_tip), reason);
                break;
            case PLAYER_INIT_FAIL:
                ex = new MediaException("初始化播放器失败", reason);
                break;
            default:
                ex = new DrmException("未知错误", reason);
                break;
        }
        owner.listener.onError(ex);
    }
}
