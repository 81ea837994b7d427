/*
 * Runs on the event worker looper and turns timer Messages into upload work. msg.what picks the
 * branch and, for scene branches, the EventConfig looked up in BEvent.eventConfigs. An arg1 of 1
 * makes a branch schedule its next run through BEvent.trigUploadTimer. Uploads are created only
 * for devices ClientDataUtil accepts and are posted back onto this same handler, so they run after
 * the current Message finishes.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConstants;
import com.torbedor.iReader.Platform.Collection.behavior.repair.ClientDataUtil;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.Platform.Collection.behavior.repair.BehaviorLogUploader;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.tools.LOG;

/**
 * EVENT HANDLER 处理定时上传或其他时间上传任务
 */

final class EventHandler extends Handler {
    EventHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        EventConfig eventConfig = null;

        switch (msg.what) {
            case 1:
                LOG.d("upload timer...");
                // 定时上传
                // 黑白名单设备
                if (ClientDataUtil.isDeviceInWhitelist()) {
                    BehaviorLogUploader task = new BehaviorLogUploader();
                    post(task);
                }
                // Rescheduling does not depend on the whitelist check, so the timer keeps running
                // on devices that never upload. A zero interval is replaced by 15 * 60 * 1000 =
                // 900000 ms and written back to EventConstants.
                if (msg.arg1 == 1) {
                    if (EventConstants.uploadIntervalMillis == 0) {
                        EventConstants.uploadIntervalMillis = 15 * 60 * 1000;
                    }
                    BEvent.trigUploadTimer(EventConstants.uploadIntervalMillis, 1);
                }
                break;
            case 2:
                // This broadcast goes out each time the branch runs, whatever the whitelist
                // result.
                ActionManager.sendBroadcast(new Intent("SHOW_BOOK_STORE"));
                if (BEvent.eventConfigs != null) {
                    eventConfig = BEvent.eventConfigs.get(msg.what);
                }
                // 黑白名单设备
                if (ClientDataUtil.isDeviceInWhitelist()) {
                    // 按EventConfig上传
                    BehaviorLogUploader b_log = new BehaviorLogUploader(eventConfig);
                    post(b_log);
                }
                // Without a config, the delay is 5 * 60 * 1000 = 300000 ms, and trigUploadTimer
                // sends code 1 when given no config, so the next run is handled by case 1.
                if (msg.arg1 == 1) {
                    // 延时5分钟一个, 分批上传, 剩余的继续延时后上传
                    BEvent.trigUploadTimer(eventConfig != null ? eventConfig.getDelayTime() : 5 * 60 * 1000, 1, eventConfig);
                }
                break;
            // Uploads once for this scene and never reschedules itself.
            case 3:
                if (BEvent.eventConfigs != null) {
                    eventConfig = BEvent.eventConfigs.get(msg.what);
                }
                // 黑白名单设备
                if (ClientDataUtil.isDeviceInWhitelist()) {
                    // 按EventConfig上传
                    BehaviorLogUploader b_log = new BehaviorLogUploader(eventConfig);
                    post(b_log);
                }
                break;
            case 4:
                // 处理UC队列
                if (ClientDataUtil.isDeviceInWhitelist()) {
                    if (BEvent.ucEventManager != null) {
                        // 黑白名单设备
                        BEvent.ucEventManager.postPendingEvents();
                    }
                }
                break;
            default:
                break;

        }
    }
}
