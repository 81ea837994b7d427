/*
 * Finishes TTS start-up on the main thread once the engine reports success. It reports success to
 * the callback, fills unset voice settings from the engine's lists and picks the mode, forcing
 * local under one device type. It then sets speed, voice and volume on the controller, starts the
 * player and logs an analytics event. Next it takes media buttons and audio focus, shows the
 * notification and backfills the stored voice display name. It reads lists that
 * TtsPlayCallback.onInitComplete stores on the controller before posting this task, so it must run
 * after that.
 */
package com.torbedor.iReader.read.Tts;

import android.media.AudioManager;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.voice.media.PlayNotificationManager;

class TtsInitTask implements Runnable {
    final TtsPlayCallback listener;

    TtsInitTask(TtsPlayCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // A missing player stops initialization here; the toast and the progress-dialog cleanup
        // are the only effects.
        if (listener.controller.player == null) {
            APP.showToast(R.string.tts_tip_init_tts_fail);
            APP.hideProgressDialog();
            return;
        }
        if (listener.controller.callback != null) {
            listener.controller.callback.onInitSuccess();
        }

        TaskMgr.getInstance().addFeatureTask(10);
        Config_Read config = ConfigMgr.getInstance().getReadConfig();
        int deviceType = Device.getDeviceType();
        //设置语音库默认值
        if (config.mTTSVoiceL != null && "##_##_##".equals(config.mTTSVoiceL) &&
                listener.controller.getVoiceNames() != null && listener.controller.getVoiceNames().length > 0) {
            // The sentinel string marks a local voice that was never chosen. It is replaced by the
            // engine's first voice, and the display name is taken from volumeNames at the same
            // index 0. Both values are persisted through the change methods.
            config.mTTSVoiceL = listener.controller.voiceNames[0];
            config.changeTTSVoiceLocalTo(config.mTTSVoiceL);
            config.mTTSNameL = listener.controller.volumeNames[0];
            config.changeTTSVoiceNameLocalTo(config.mTTSNameL);
        }
        if (config.mTTSVoiceO != null && "##_##_##".equals(config.mTTSVoiceO) &&
                listener.controller.getVoiceIds() != null && listener.controller.getVoiceIds().length > 0) {
            // The online voice gets the same default, taking the first voice id and the first
            // entry of speedNames as its display name.
            config.mTTSVoiceO = listener.controller.voiceIds[0];
            config.changeTTSVoiceOnlineTo(config.mTTSVoiceO);
            config.mTTSNameO = listener.controller.speedNames[0];
            config.changeTTSVoiceNameOnlineTo(config.mTTSNameO);
        }
        // The play notification from PlayNotificationManager is dismissed before the TTS
        // notification is shown below.
        PlayNotificationManager.getInstance().dismissNotification();

        String vol;
        // 在线模式且 deviceType 为 -1 时改用本地朗读
        if (config.mTTSMode == TtsConstants.MODE_ONLINE && deviceType == -1) {
            if (listener.controller.callback != null) {
                listener.controller.callback.onModeChanged(TtsConstants.MODE_LOCAL);
            }
            // In this fallback path the controller is set to local mode with the local voice,
            // while the stored mode stays online. The callback is told about the mode change
            // first.
            listener.controller.bookCore.startTTS();
            listener.controller.setTtsMode(TtsConstants.MODE_LOCAL);
            listener.controller.setSpeed(config.mTTSSpeed);
            listener.controller.setVoice(config.mTTSVoiceL);
            // Volume is always reset to 100 at start, whatever value was stored.
            listener.controller.setVolume(100);
            listener.controller.player.play();
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("tg", String.valueOf(TtsConstants.MODE_LOCAL));
            map.put("bid", String.valueOf(listener.controller.bookProvider.getBookItem().mBookID));
            map.put("set", String.valueOf(0));
            BEvent.event("bkmu13", map);
            listener.controller.lastActiveTime = SystemClock.uptimeMillis();
            // Registration failures are swallowed, so audio focus and the notification are still
            // set up.
            try {
                listener.controller.audioManager.registerMediaButtonEventReceiver(listener.controller.mediaButtonComponent);
            } catch (Exception e) {

            }
            // Audio focus is requested with the controller itself as the focus-change listener.
            listener.controller.audioManager.requestAudioFocus(listener.controller, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            listener.controller.showNotification();
            vol = config.mTTSNameL;
            // With no stored display name, it is found by locating the local voice in voiceNames
            // and taking volumeNames at the same index; for example, a voice at index 2 yields
            // volumeNames[2]. The event is sent only when a match is found.
            if (TextUtils.isEmpty(vol)) {
                for (int i = 0; i < listener.controller.voiceNames.length; i++) {
                    if (listener.controller.voiceNames[i].equals(config.mTTSVoiceL)) {
                        config.mTTSNameL = listener.controller.volumeNames[i];
                        config.changeTTSVoiceNameLocalTo(config.mTTSNameL);

                        ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
                        arrayMap.put("val", config.mTTSNameL);
                        BEvent.event("bkmu13020101", arrayMap);
                        break;
                    }
                }
            } else {
                ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
                arrayMap.put("val", vol);
                BEvent.event("bkmu13020101", arrayMap);
            }
        } else {
            // In the normal path the voice and display name come from the stored mode: local
            // fields for MODE_LOCAL, online fields otherwise.
            String voice = null;
            if (config.mTTSMode == TtsConstants.MODE_LOCAL) {
                voice = config.mTTSVoiceL;
            } else {
                voice = config.mTTSVoiceO;
            }
            if (config.mTTSMode == TtsConstants.MODE_LOCAL) {
                vol = config.mTTSNameL;
            } else {
                vol = config.mTTSNameO;
            }
            listener.controller.bookCore.startTTS();
            listener.controller.setTtsMode(config.mTTSMode);
            listener.controller.setSpeed(config.mTTSSpeed);
            listener.controller.setVoice(voice);
            listener.controller.setVolume(100);
            listener.controller.player.play();
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("tg", String.valueOf(config.mTTSMode));
            // The set field reports 1 for device type 3 and 2 for any other type; pos is always 1.
            map.put("set", String.valueOf(deviceType == 3 ? 1 : 2));
            map.put("val", String.valueOf(config.mTTSSpeed));
            map.put("pos", String.valueOf(1));
            map.put("bid", String.valueOf(listener.controller.bookProvider.getBookItem().mBookID));
            BEvent.event("bkmu13", map);
            listener.controller.lastActiveTime = SystemClock.uptimeMillis();
            try {
                listener.controller.audioManager.registerMediaButtonEventReceiver(listener.controller.mediaButtonComponent);
            } catch (Exception e) {

            }
            listener.controller.audioManager.requestAudioFocus(listener.controller, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            listener.controller.showNotification();
            // Missing display names are backfilled as in the fallback path, but the list searched
            // depends on the mode. Local mode uses voiceNames with volumeNames, online mode uses
            // voiceIds with speedNames, and each mode sends its own event name.
            if (TextUtils.isEmpty(vol)) {
                String[] vols;
                if (config.mTTSMode == TtsConstants.MODE_LOCAL)
                    vols = listener.controller.voiceNames;
                else
                    vols = listener.controller.voiceIds;
                for (int i = 0; i < vols.length; i++) {
                    if (vols[i].equals(voice)) {
                        ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
                        if (config.mTTSMode == TtsConstants.MODE_LOCAL) {
                            config.mTTSNameL = listener.controller.volumeNames[i];
                            config.changeTTSVoiceNameLocalTo(config.mTTSNameL);
                            arrayMap.put("val", config.mTTSNameL);
                            BEvent.event("bkmu13020101", arrayMap);
                            break;
                        } else {
                            config.mTTSNameO = listener.controller.speedNames[i];
                            config.changeTTSVoiceNameOnlineTo(config.mTTSNameO);
                            arrayMap.put("val", config.mTTSNameO);
                            BEvent.event("bkmu130202", arrayMap);
                            break;
                        }
                    }
                }
            } else {
                ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
                arrayMap.put("val", vol);
                BEvent.event(config.mTTSMode == TtsConstants.MODE_LOCAL ? "bkmu13020101" : "bkmu130202", arrayMap);
            }
        }
    }
}
