/*
 * Logs in by having the phone send an SMS that carries a fresh UUID, then polling the server with
 * that UUID for the outcome. login picks the SMS number and text by SIM type from SPHelper
 * settings, with fallbacks, and passes them to PhoneBindManager.sendSms together with a send
 * callback and a timeout task. When the send succeeds, SmsSendCallback starts an SmsLoginThread
 * that posts the signed poll request. Results end in onSmsLoginSuccess or onLoginFailed, which
 * remove any pending MSG_TIMEOUT message and notify the listener.
 */
package com.torbedor.iReader.account;

import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.DownloadMessages;
import com.torbedor.iReader.app.PhoneBindManager;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.CachingHttpTask;
import com.torbedor.net.NetCallback;

import java.util.Map;
import java.util.UUID;

public class SmsLogin extends AccountBase {
    
    private static final String DEFAULT_CHANNEL = "12114";
    /**
     * %s is replaced with the unique id; this default is also used when settings hold no format or
     * the stored one fails.
     */
    private static final String DEFAULT_CONTENT_FORMAT = "阅读#REG:%s";
    
    static final int MSG_SUCCESS = 100;
    static final int MSG_TIMEOUT = 200;

    /**
     * Error codes passed to the listener; onLoginFailed shows no toast for ERROR_NOT_SENT or 0.
     */
    public static final int ERROR_FAILED2 = -1;
    public static final int ERROR_TIMEOUT = -2;
    public static final int ERROR_UNKNOWN = -3;
    public static final int ERROR_NOT_SENT = -4;

    static final int SMS_FAILURE_CODE = 30016;
    
    private CachingHttpTask request;
    
    ProfileListener listener;
    
    /**
     * Created anew on each login; onLoginFailed and onSmsLoginSuccess dereference it, so login
     * must have run before either is called.
     */
    Handler handler;
    /**
     * Set by cancel and onLoginFailed, and cleared at each login; sendRequest returns early while
     * it is true.
     */
    private boolean cancelled = false;
    private String uniqueId;
    /**
     * Time of the previous poll post, used to keep at least three seconds between posts.
     */
    private long lastSendTime;

    public SmsLogin() {
    }

    public void login() {
        cancelled = false;
        onFinish();
        
        createHandler();
        
        uniqueId = generateUniqueId();

        if (listener != null) {
            listener.onStart();
        }

        // Codes compared against DeviceInfor.getSimType(); an empty or unmatched value keeps the
        // _unknow setting keys.
        String CMCC = String.valueOf(0);
        String UNICOM = String.valueOf(1);
        String TELECOM = String.valueOf(3);

        String channel = null;
        String content = null;
        
        String msgKey = "login_sms_format_unknow";
        String channelKey = "login_sms_channel_unknow";

        String simType = DeviceInfor.getSimType();

        if (!TextUtils.isEmpty(simType)) {
            if (UNICOM.equals(simType)) {
                msgKey = "login_sms_format_unicom";
                channelKey = "login_sms_channel_unicom";
            } else if (TELECOM.equals(simType)) {
                msgKey = "login_sms_format_telecom";
                channelKey = "login_sms_channel_telecom";
            } else if (CMCC.equals(simType)) {
                msgKey = "login_sms_format_cmcc";
                channelKey = "login_sms_channel_cmcc";
            }
        }
        // If a stored format has a bad placeholder, String.format throws and content stays null;
        // the check below then rebuilds it from the default.
        try {
            String format = SPHelper.getInstance().getString(msgKey, DEFAULT_CONTENT_FORMAT);
            channel = SPHelper.getInstance().getString(channelKey, DEFAULT_CHANNEL);
            content = String.format(format, uniqueId);
        } catch (Exception e) {
        }
        // Empty stored values also fall back to the defaults.
        if (TextUtils.isEmpty(channel)) {
            channel = DEFAULT_CHANNEL;
        }
        if (TextUtils.isEmpty(content)) {
            content = String.format(DEFAULT_CONTENT_FORMAT, uniqueId);
        }
        LOG.E("LOG", "channel:" + channel);
        // On a successful send, SmsSendCallback starts polling; if PhoneBindManager runs
        // SmsLoginTimeoutTask, the login fails with ERROR_FAILED2.
        PhoneBindManager.sendSms(channel, content, new SmsSendCallback(this), null, new SmsLoginTimeoutTask(this));
    }
    
    /**
     * Only sets the flag; the polling thread sees it the next time sendRequest runs.
     */
    public void cancel() {
        cancelled = true;
    }
    
    public void setListener(ProfileListener listener) {
        this.listener = listener;
    }

    /**
     * Poll parameters: uniqueId ties this poll to the SMS sent in login, and is_bindme is always
     * "1".
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put(SmsLoginRequestKeys.VER, "1.0");
        params.put(SmsLoginRequestKeys.CHANNEL_ID, Device.CHANNEL_ID);
        params.put(SmsLoginRequestKeys.VERSION_ID, Device.APP_UPDATE_VERSION);

        params.put(SmsLoginRequestKeys.IMEI, DeviceInfor.getIMEI());
        params.put(SmsLoginRequestKeys.DEVICE, DeviceInfor.mModelNumber);
        params.put(SmsLoginRequestKeys.USER_NAME, Account.getInstance().getUserName());

        params.put(SmsLoginRequestKeys.UNIQUE_ID, uniqueId);
        params.put(SmsLoginRequestKeys.IS_BINDME, "1");

        signWithHash(params);

        return params;
    }

    private String generateUniqueId() {
        return UUID.randomUUID().toString();
    }

    private void createHandler() {
        handler = new SmsLoginHandler(this);
    }

    /**
     * Cancels first, so polling stops at its next step. For any error other than ERROR_NOT_SENT
     * and 0, it shows errorMsg plus the failure tip when errorMsg is set, otherwise the generic
     * failure text, and then clears errorMsg. The listener always receives success false with the
     * error code.
     */
    void onLoginFailed(int error) {
        cancel();
        if (error != ERROR_NOT_SENT && error != 0) {
            if (TextUtils.isEmpty(errorMsg)) {
                APP.showToast(DownloadMessages.LOGIN_FAIL);
            } else {
                errorMsg += APP.getString(R.string.login_fail_tip);
                APP.showToast(errorMsg);
            }
            errorMsg = "";
        }
        handler.removeMessages(MSG_TIMEOUT);
        if (listener != null) {
            listener.onResult(false, null, error, "", null, false, false);
        }
    }

    /**
     * Passes the pcodeSid, newlyBound and merged values this object currently holds to the
     * listener.
     */
    final void onSmsLoginSuccess() {
        APP.showToast(DownloadMessages.LOGIN_SUCCESS);
        handler.removeMessages(MSG_TIMEOUT);
        if (listener != null) {
            if (listener != null) {
                listener.onResult(true, null, 0, "", pcodeSid, newlyBound, merged);
            }
        }
    }
    
    /**
     * Thread that posts poll requests; the callback gets the thread through LoginEventListener and
     * receives each reply.
     */
    class SmsLoginThread extends Thread {
        
        private static final int TIMEOUT_MS = 15 * 1000;
        private static final int MIN_INTERVAL_MS = 3 * 1000;
        private long startTime = 0;
        private NetCallback callback;
        final SmsLogin login = SmsLogin.this;
        
        SmsLoginThread() {
            callback = new LoginEventListener(this);
        }

        @Override
        public void run() {
            super.run();
            sendRequest();
        }

        /**
         * Cancellation is checked before the timeout, so a cancelled login does not also report a
         * timeout.
         */
        final void sendRequest() {
            if (cancelled) {
                return;
            }

            if (checkTimeout()) {
                return;
            }

            // 每两次登录请求间隔3秒
            try {
                // Example: a previous post 1,000 ms ago gives a 2,000 ms sleep. On the first poll
                // lastSendTime is 0, so the interval is huge and there is no sleep; a zero or
                // negative interval also skips it.
                long interval = System.currentTimeMillis() - lastSendTime;
                if (interval < MIN_INTERVAL_MS && interval > 0) {
                    Thread.sleep(MIN_INTERVAL_MS - interval);
                    LOG.I("LOGIN", "sleep " + (MIN_INTERVAL_MS - interval));
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            lastSendTime = System.currentTimeMillis();
            Map<String, String> params = buildParams();

            request = new CachingHttpTask(callback);
            request.post(URL.appendURLParamNoSign(URL.URL_ACCOUNT_SMS_LOGIN), params);
        }

        /**
         * @return true: 已经超时  false: 尚未超时
         */
        private boolean checkTimeout() {
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - startTime > TIMEOUT_MS) {
                onLoginFailed(ERROR_TIMEOUT);
                return true;
            }
            return false;
        }
    }
    
    class SmsLoginRequestKeys {
        static final String UNIQUE_ID = "unique_id";
        static final String IMEI = "imei";
        static final String DEVICE = "device";
        static final String CHANNEL_ID = "channel_id";
        static final String VERSION_ID = "version_id";
        static final String USER_NAME = "user_name";
        static final String IS_BINDME = "is_bindme";
        static final String VER = "ver";
    }

}
