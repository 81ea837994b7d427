package com.torbedor.iReader.app;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.SmsManager;

/**
 * Sends the text messages that bind a phone number, register or pay by SMS. The callback hears 1
 * once the system reports the message sent and 0 if sending failed; the timeout runs instead when
 * no report comes within a minute. One message is under way at a time; cancel drops it.
 */
public class PhoneBindManager {
    public interface PhoneBindCallback {
        void onResult(int resultType, Object extra);
    }

    private static final String ACTION_SENT = "com.torbedor.iReader.SMS_SENT";
    private static final long TIMEOUT_MS = 60 * 1000;

    private static BroadcastReceiver sReceiver;
    private static Runnable sTimeout;
    private static Runnable sTimeoutTask;

    /** Sends command to the number tailNo; the callback gets extra back with the result. */
    public static void sendCommand(String tailNo, String command, PhoneBindCallback callback, String extra, Runnable timeout) {
        send(tailNo, command, callback, extra, timeout);
    }

    public static void sendSms(String address, String content) {
        send(address, content, null, null, null);
    }

    public static void sendSms(String address, String content, PhoneBindCallback callback, Object extra, Runnable timeout) {
        send(address, content, callback, extra, timeout);
    }

    private static synchronized void send(String address, String content, final PhoneBindCallback callback,
                                          final Object extra, Runnable timeout) {
        cancel();
        final Context context = APP.getAppContext();
        final Handler handler = IreaderApplication.getInstance().getHandler();
        if (callback != null) {
            sReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    cancel();
                    callback.onResult(getResultCode() == Activity.RESULT_OK ? 1 : 0, extra);
                }
            };
            context.registerReceiver(sReceiver, new IntentFilter(ACTION_SENT));
        }
        if (timeout != null) {
            sTimeout = timeout;
            sTimeoutTask = new Runnable() {
                @Override
                public void run() {
                    Runnable task;
                    synchronized (PhoneBindManager.class) {
                        task = sTimeout;
                        if (task == null || sTimeoutTask != this) {
                            return;
                        }
                        cancel();
                    }
                    task.run();
                }
            };
            handler.postDelayed(sTimeoutTask, TIMEOUT_MS);
        }
        try {
            PendingIntent sent = PendingIntent.getBroadcast(context, 0,
                    new Intent(ACTION_SENT).setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
            SmsManager.getDefault().sendTextMessage(address, null, content, sent, null);
        } catch (RuntimeException e) {
            cancel();
            if (callback != null) {
                callback.onResult(0, extra);
            }
        }
    }

    /** Stops waiting for the message under way: neither its callback nor its timeout runs. */
    public static synchronized void cancel() {
        if (sReceiver != null) {
            try {
                APP.getAppContext().unregisterReceiver(sReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            sReceiver = null;
        }
        sTimeout = null;
        sTimeoutTask = null;
    }

    public static void cancelSms() {
        cancel();
    }
}
