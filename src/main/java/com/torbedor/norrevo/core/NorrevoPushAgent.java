/*
 * Starts, restarts and stops push delivery through one shared instance. In debug mode startPush
 * runs the connection in-process, starting networking, then socket threads, then keep-alive.
 * Otherwise it reports status 2 and hands the work to NorrevoService with command 3, while
 * restartPush sends command 2. stop undoes the debug start in reverse order.
 */
package com.torbedor.norrevo.core;

import android.content.Intent;
import android.text.TextUtils;

import com.torbedor.norrevo.keepalive.KeepAliveManager;
import app.norrevo.StateListener;
import com.torbedor.norrevo.service.NorrevoService;

import util.Logger;
import util.ProcessUtil;

public class NorrevoPushAgent {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static NorrevoPushAgent instance = new NorrevoPushAgent();

    private NorrevoPushAgent() {

    }

    public static NorrevoPushAgent getInstance() {
        return instance;
    }

    public void startPush() {
        if (!NorrevoConfig.getInstance().isDebug()) {
            startPushService();
        } else {
            ProcessUtil.setReceiverEnabled(NorrevoConfig.getInstance().getContext(), 1);
            NorrevoConfig.getInstance().notifyStatus(1);
            NetworkHelper.getInstance().init();
            SocketThreadManager.getInstance().start();
            // Keep-alive starts only after the socket threads have been started.
            KeepAliveManager.getInstance().startKeepAlive();
        }
    }

    public void startPushService() {
        try {
            NorrevoConfig.getInstance().notifyStatus(2);
            Intent intent = new Intent(NorrevoConfig.getInstance().getContext(),
                    NorrevoService.class);
            intent.putExtra("do_command", 3);
            NorrevoConfig.getInstance().getContext().startService(intent);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Unlike startPushService this has no try/catch, so a startService failure reaches the caller.
     */
    public void restartPush() {
        Intent intent = new Intent(NorrevoConfig.getInstance().getContext(),
                NorrevoService.class);
        intent.putExtra("do_command", 2);
        NorrevoConfig.getInstance().getContext().startService(intent);
        Logger.error("NorrevoPushAgent [[restartPush]] myPid:" + android.os.Process.myPid() + " getName:" + Thread.currentThread().getName() +  " id:" + Thread.currentThread().getId());
    }

    /** Closes the push connection and stops its heartbeat. */
    public void stop() {
        KeepAliveManager.getInstance().stopKeepAlive();
        SocketThreadManager.getInstance().stop(true);
        NorrevoConfig.getInstance().notifyStatus(StateListener.STATE_CLOSED);
    }

    public void setCid(String cid) {
        String appid = getAppId();
        String appkey = NorrevoConfig.getInstance().getAppKey();
        Logger.error("NorrevoPushAgent [[setCid]] aid:" + appid + " userName:" + appkey + " cid:" + cid);
        // Any empty value skips the report. getAppId returns a constant, so in practice only cid
        // or the app key can be empty.
        if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(appid) && !TextUtils.isEmpty(appkey)) {
            NorrevoConfig.getInstance().reportEvent(appid, cid, 8, appkey);
        }
    }

    public String getAppId() {
        return "ireader-norrevo";
    }
}
