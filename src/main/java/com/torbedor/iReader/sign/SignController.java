/*
 * Process-wide singleton that coordinates the bookshelf sign-in state, the book digest and the
 * weekly reading time. init registers a receiver for minute ticks and network changes, loads
 * today's sign record from the database and fires the sign, digest and read-time requests. The
 * HTTP and cache callbacks write their results into package-private fields and post UI refreshes
 * through a main-looper handler to the registered SignStateListener. The digest is guarded by a
 * ReentrantLock and the other fields are not. Every request method is gated on recommendSwitch.
 */
package com.torbedor.iReader.sign;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LoginEntrance;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.CacheHttpChannel;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import java.util.Calendar;
import java.util.concurrent.locks.ReentrantLock;

public class SignController {

    private static final String TAG = "SignController";

    /**
     * These SPHelperTemp keys hold the offline read-time cache that DigestTimeHelper writes and
     * reads.
     */
    public static final String KEY_READ_TIME = "shelfReadTime";
    public static final String KEY_TOTAL_TIME = "shelfTotalTime";
    public static final String KEY_READ_DATE = "shelfReadDate";
    public static final String KEY_DEFAULT_BOOKDIGEST = "default_bookdigest";

    private static SignController sInstance;
    SignData signData;
    private DigestData digestData;
    private ReentrantLock lock = new ReentrantLock();
    /**
     * Set by BookDigestCacheListener after its one forced re-request; it is not cleared while this
     * instance lives.
     */
    boolean retried = false;

    /**
     * The switch is read once when the instance is created, with a default of on, and can later be
     * changed through setRecommendSwitch.
     */
    boolean recommendSwitch = SPHelper.getInstance().getBoolean("bksh_head_recommend_switch", true);
    SignStateListener listener;
    ReadingTimeInfo readingTimeInfo;
    /**
     * Callbacks arrive off the UI thread, so UI work is posted through this handler.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver timeReceiver;
    private static final String KEY_SHOW_SIGN_DATE = "showSignDate";
    /**
     * Appended after the usual URL parameters in onSignClick.
     */
    private static final String PK_SUFFIX = "&pk=client_ShfDe_Punch";

    private SignController() {

    }

    public static SignController getInstance() {
        if (sInstance == null) {
            synchronized (SignController.class) {
                if (sInstance == null) {
                    // The instance is created only under the class lock, after a second null
                    // check.
                    sInstance = new SignController();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化相关数据
     */
    public void init(Context context) {
        registerTimeReceiver(context);

        String todayString = SignHelper.getTodayDate();
        String userName = SignHelper.getCurrentUserName();

        // The lookup is keyed by the current user name and today's date string, so a new day
        // starts without a record.
        signData = DBAdapter.getInstance().querySignData(userName, todayString);

        // A network request is made only when there is no signed record for today.
        if (signData == null || !signData.isSigned) {
            requestSignData();
        }

        // 获取书摘
        requestBookDigest(false);

        // 从网络获取阅读时长
        requestReadTime(false);
        // The two calls differ only in the timeout argument passed to the channel, 13 for the
        // first and 10 for the second.
        requestReadTime(true);
    }

    public void showPopupIfNeeded() {
        if (shouldShowPopup()) {
            showPopup();
        }
    }

    /**
     * 销毁数据
     */
    public void destroy(Context context) {
        unregisterTimeReceiver(context);
        // Clearing the singleton means the next getInstance builds a fresh controller with retried
        // false and no digest, and init must be called on it again.
        sInstance = null;
    }

    /**
     * 获取阅读时长
     */
    public void requestReadTime(boolean isImmediately) {
        if (recommendSwitch) {
            CacheHttpChannel channel = new CacheHttpChannel();
            channel.setEventListener(new DigestHttpListener(this));

            int timeout = isImmediately ? 10 : 13;
            // The hash of today's date string is passed as the request code, so it changes each
            // day.
            int code = SignHelper.getTodayDate().hashCode();

            // Cached bodies are parsed by SignDataCacheListener, and live responses by
            // DigestHttpListener.
            channel.setCacheChecker(new SignDataCacheListener(this));
            String url = URL.appendURLParam(URL.URL_BOOKSHELF_DIGEST_READTIME);
            channel.requestString(url, timeout, code);
        }
    }

    public ReadingTimeInfo getReadTimeInfo() {
        return readingTimeInfo;
    }

    public void setListener(SignStateListener listener) {
        this.listener = listener;
    }

    private boolean isLoggedIn() {
        return !TextUtils.isEmpty(Account.getInstance().getUserName());
    }

    final boolean isNetworkAvailable() {
        // A last net type of -1 counts as no network.
        return DeviceInfor.getLastNetType(APP.getAppContext()) != -1;
    }

    /**
     * 点击签到的相关逻辑处理
     */
    public void onSignClick() {
        if (!isLoggedIn()) {
            // Users who are not logged in get the login screen, started for a result; users who
            // are logged in get the sign page.
            Activity activity = APP.getCurrActivity();
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("LauncherBy", LoginEntrance.Person);
            activity.startActivityForResult(intent, 28672);
            Util.overridePendingTransition(activity, R.anim.push_bottom_in, R.anim.options_panel_out);
        } else {
            // With no sign record, the default jump URL is used.
            String url = signData == null ? URL.URL_SIGN_JUMP_DEFAULT : signData.url;
            url = URL.appendURLParam(url);
            // 拼接pk
            url = url + PK_SUFFIX;
            OnlinePageLauncher.openOnline(url, "");
        }

        // The analytics event records whether today's sign-in was done, and it fires in both
        // branches.
        String tg = signData != null && signData.isSigned ? "1" : "0";
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("tg", tg);
        BEvent.event("bookRecDe", arrayMap);
    }

    /**
     * 处理签到显示
     */
    public void setRecommendSwitch(boolean newValue) {
        recommendSwitch = newValue;
        // Hiding happens only when turning the switch off; turning it on shows nothing until the
        // next request or refresh.
        if (!recommendSwitch && listener != null) {
            // Skipped if no listener was set before the switch is turned off.
            listener.hideDigest();
        }
    }

    /**
     * 请求签到信息数据
     */
    public void requestSignData() {
        if (recommendSwitch && (signData == null || !signData.isSigned)) {
            CacheHttpChannel channel = new CacheHttpChannel();
            // true selects the sign-data branch of SignHttpListener.
            channel.setEventListener(new SignHttpListener(true));
            channel.get(URL.appendURLParam(URL.URL_SIGN_DATA));
        }
    }

    /**
     * 获取书摘信息数据
     */
    public void requestBookDigest(boolean isImmediately) {
        if (recommendSwitch) {
            CacheHttpChannel channel = new CacheHttpChannel();
            // false selects the digest branch of SignHttpListener.
            channel.setEventListener(new SignHttpListener(false));

            int timeout = isImmediately ? 10 : 13;
            int code = SignHelper.getTodayDate().hashCode();

            SignHelper.logDebug("开始获取书摘");
            channel.setCacheChecker(new BookDigestCacheListener(this));
            String url = URL.appendURLParam(URL.URL_BOOKSHELF_DIGEST);
            channel.requestString(url, timeout, code);
        }
    }

    public boolean isRecommendSwitchOn() {
        return recommendSwitch;
    }

    public SignData getSignData() {
        if (signData == null) {
            // A default record is created lazily and kept, so callers never receive null from
            // here.
            signData = SignHelper.createDefaultSignData();
        }
        return signData;
    }

    public boolean shouldShowPopup() {
        String todayString = SignHelper.getTodayDate();
        if (!recommendSwitch) {
            return false;
        }
        // The popup shows at most once per day, because showPopup stores today's date under this
        // key.
        return !todayString.equalsIgnoreCase(
                SPHelperTemp.getInstance().getString(KEY_SHOW_SIGN_DATE, ""));
    }

    /**
     * 处理跨天的相关数据
     */
    final void scheduleMidnightRefresh() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DATE.getFixedTimeStamp());
        // Runs only at 0:10 on the 24 hour clock.
        if (calendar.get(Calendar.HOUR_OF_DAY) != 0 || calendar.get(Calendar.MINUTE) != 10) {
            return;
        }
        // Math.random() * 600000 ms spreads the task over 0 to 10 minutes. Example: 0.5 gives a
        // delay of 300000 ms, which is 5 minutes.
        handler.postDelayed(new SignNextDayTask(this), (long) (Math.random() * 10 * 60 * 1000));
    }

    final void refreshOnResume() {
        // Data that is missing or only a default placeholder is fetched again when the screen
        // resumes.
        if (signData == null || signData.isDefault) {
            requestSignData();
        }
        // The raw locked getter is used so that this check neither substitutes a default nor runs
        // the expiry handling.
        if (getDigestDataLocked() == null || getDigestDataLocked().isDefault) {
            requestBookDigest(true);
        }
    }

    final void showPopup() {
        if (listener != null) {
            // The analytics event fires only when the popup was not already showing, but showPopup
            // is called either way.
            if (!listener.isPopupShowing()) {
                BEvent.event("bookRecAU_popup");
            }
            listener.showPopup();
        }
        // The date is recorded even when no listener is set, so today counts as shown.
        SPHelperTemp.getInstance().setString(KEY_SHOW_SIGN_DATE, SignHelper.getTodayDate());
    }

    public void onDayChanged() {
        //清理掉当前的数据
        signData = null;

        //重置阅读时长
        resetReadTime();

        requestSignData();

        // 跨天更新
        APP.getCurrHandler().post(new SignRefreshTask(this));
    }

    /**
     * 重置阅读时长
     */
    private void resetReadTime() {
        // The cached read time and total are cleared first, so offline displays reset until the
        // new read-time response arrives.
        DigestTimeHelper.resetReadTime();

        // 跨天的时候才去请求
        requestBookDigest(true);

        // 重新请求阅读时长
        requestReadTime(true);
    }

    /**
     * 加载签到数据
     */
    public void loadSignDataFromDb() {
        String todayString = SignHelper.getTodayDate();
        String userName = SignHelper.getCurrentUserName();

        signData = DBAdapter.getInstance().querySignData(userName, todayString);

        // This request proceeds only when the reloaded record is missing or unsigned.
        requestSignData();
    }

    /**
     * 注册时间和网络变化的广播
     */
    private void registerTimeReceiver(Context context) {
        timeReceiver = new SignTimeReceiver(this);
        IntentFilter filter = new IntentFilter();
        // ACTION_TIME_TICK is delivered once a minute; the second action is the app's own
        // network-change broadcast.
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction("com.torbedor.iReader.net.change");
        context.registerReceiver(timeReceiver, filter);
    }

    /**
     * 取消广播
     */
    private void unregisterTimeReceiver(Context context) {
        if (timeReceiver != null) {
            try {
                // Failures such as a receiver that was never registered are caught and logged;
                // timeReceiver itself is not cleared.
                context.unregisterReceiver(timeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One listener serves two requests, chosen by bookMode. Event 0 is an error that is only
     * logged for the digest, event 5 is a successful String body, and event 10 carries header data
     * used for the server time.
     */
    class SignHttpListener implements HttpEventListener {
        final SignController controller = SignController.this;
        private boolean bookMode;

        public SignHttpListener(boolean type) {
            bookMode = type;
        }

        @Override
        public void onHttpEvent(HttpTask task, int eventType, Object data) {
            switch (eventType) {
                case 0:
                    if (!bookMode) {
                        SignHelper.logDebug("从服务端获取书摘发生网络错误 ");
                    }
                    break;
                case 5: {
                    if (!recommendSwitch || !(data instanceof String)) {
                        return;
                    }
                    if (bookMode) {
                        // Sign data replaces the stored record and is written to the database only
                        // when parsing succeeds. The digest branch, by contrast, stores null when
                        // parsing fails.
                        SignData newData = SignHelper.parseSignData((String) data);
                        if (newData != null) {
                            signData = newData;
                            DBAdapter.getInstance().insertSignData(signData);
                        }
                    } else {
                        DigestData digestData = DigestData.parseBookDigest((String) data);
                        setDigestData(digestData);
                    }
                    // 通过handler在主线程刷新UI
                    handler.post(new SignUiRefreshTask(this));
                }
                break;
                // 获取服务器的时间
                case 10: {
                    Util.setServerTimeFromHeader(data);
                }
                break;
            }
        }

    }

    /**
     * Callbacks write the digest from network threads, so every write takes the lock.
     */
    void setDigestData(DigestData data) {
        try {
            lock.lock();
            digestData = data;
        } finally {
            lock.unlock();
        }
    }

    /**
     * This returns the raw value under the lock, with no default substitution or expiry check.
     */
    final DigestData getDigestDataLocked() {
        try {
            lock.lock();
            return digestData;
        } finally {
            lock.unlock();
        }
    }

    /**
     * A null digest is replaced by the default. An expired digest is replaced by the default, the
     * listener is told synchronously and a fresh request is made. The lock is reentrant, so a
     * listener that calls back into this method on the same thread can take it again.
     */
    public DigestData getDigestData() {
        try {
            lock.lock();
            // 兜底数据
            if (digestData == null) {
                digestData = SignHelper.createDefaultDigest();
            } else {
                // 判断是否过期
                if (DigestTimeHelper.isExpired(digestData.mEndTime)) {
                    digestData = SignHelper.createDefaultDigest();

                    // 刷新界面
                    if (listener != null) {
                        listener.refreshDigest();
                    }
                    // 请求新的书摘信息
                    requestBookDigest(true);
                }
            }
        } finally {
            lock.unlock();
        }
        return digestData;
    }

}
