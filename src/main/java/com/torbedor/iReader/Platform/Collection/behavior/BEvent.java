/*
 * Collects behavior events and moves them onto one background HandlerThread. The public event,
 * click, show and lifecycle methods check their input on the caller's thread. Each event then
 * becomes one of three things: an upload task posted for immediate sending, a queuing task posted
 * to the worker, or a record put straight into the default EventQueue. init must run first: until
 * it sets initialized, the methods that check the flag return early, and post drops tasks because
 * workHandler is still null. Upload timing comes from Messages sent by trigUploadTimer, where what
 * selects an EventHandler branch and arg1 decides whether it reschedules. Per-scene EventConfig
 * maps are written to disk by exit and read back by loadConfigs.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.repair.ClientDataUploadTask;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConstants;
import com.torbedor.iReader.Platform.Collection.behavior.repair.ClientDataUtil;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventQueue;
import com.torbedor.iReader.Platform.Collection.behavior.repair.ParamEvent;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventUploadTask;
import com.torbedor.iReader.Platform.Collection.behavior.repair.CustomEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.upload2.AppTopics;

/**
 * 行为收集
 */
public final class BEvent {

    /**
     * Path of the file holding the serialized eventConfigs map; exit writes it and loadConfigs
     * reads it. It stays unset when the external cache dir step in init fails.
     */
    private static String configPath;
    /**
     * Created in init just after initialized is set; eventUc and EventHandler's case 4 call into
     * it.
     */
    static UcEventManager ucEventManager; // UC场景Event管理类
    /**
     * Per-scene configs keyed by getScene(). EventHandler looks them up by msg.what, so a scene
     * number doubles as a Message code.
     */
    static ConcurrentHashMap<Integer, EventConfig> eventConfigs;
    /**
     * Per-scene queues registered through addEventQueue, keyed the same way as eventConfigs and
     * created on the first registration.
     */
    static ConcurrentHashMap<Integer, EventQueue> eventQueues;
    private static Context appContext;
    /**
     * Events carrying crash_mark="true" and the app_close record are enqueued here directly on the
     * calling thread, not through the worker.
     */
    static EventQueue eventQueue;// 默认log队列
    static HandlerThread handlerThread;
    /**
     * Every posted task and every timer Message runs on handlerThread through this handler. It is
     * null until init reaches that step, and post, postDelayed and trigUploadTimer do nothing
     * while it is null.
     */
    static Handler workHandler;
    /**
     * Main-thread handler, used only by exit and postDestroy.
     */
    private static Handler mainHandler;

    /**
     * Parameter key that, with the value "true", sends a non-realtime event straight into
     * eventQueue; the key is removed from the map before the record is built.
     */
    public static final String CRASH_MARK = "crash_mark";
    /**
     * Written inside the synchronized init but read without a lock by every event entry point,
     * hence volatile.
     */
    private static volatile boolean initialized;
    /**
     * Log directory, under the external cache dir or, if that step throws, under the internal
     * cache dir.
     */
    public static String sLogPath;

    /**
     * Throws even when reached by reflection, so the class can never have an instance.
     */
    private BEvent() {
        throw new AssertionError();
    }

    /**
     * A null context, or a call after a successful init, returns at once; the synchronized
     * modifier keeps two threads from running setup together.
     */
    public synchronized static void init(Context context) {
        if (context == null || initialized) {
            return;
        }
        try {
            // Only the main UI process and the ":norrevo" process collect events. Any other process
            // returns here, so initialized stays false and every later event call is ignored. If
            // the process lookup throws, setup goes ahead anyway.
            ActivityManager mActivityManager = (ActivityManager) IreaderApplication.getInstance()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();
            String packageName = IreaderApplication.getInstance().getPackageName();
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                if (appProcess.pid == pid && !appProcess.processName.equals(packageName)
                        && !appProcess.processName.equals(packageName + ":norrevo")) {
                    //not ui or norrevo process
                    LOG.d("not UI or norrevo process...");
                    return;
                }
            }
        } catch (Throwable throwable){
            LOG.e(" get process info::", throwable);
        }
        LOG.d("init...");
        appContext = context.getApplicationContext();
        handlerThread = new HandlerThread("MobAnalysis", 10);
        // The CrashHandler wrap is applied only while EventConstants.streamEncrypted is false, so
        // setDebugEnabled must be called before init to affect it.
        if (!EventConstants.streamEncrypted) {
            CrashHandler.getInstance().wrapIgnoreThread(handlerThread);
        }
        handlerThread.start();
        // The handler must exist before the post and trigUploadTimer calls below, since both
        // silently drop work while workHandler is null.
        workHandler = new EventHandler(handlerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        // The default queue has to exist before initialized is set, because crash-marked events
        // enqueue into it on the caller's thread.
        eventQueue = new EventQueue();
        try {
            // If getExternalCacheDir returns null, this concatenation does not throw and puts the
            // text null in the path. The next line's getAbsolutePath does throw, so the catch
            // replaces sLogPath with the internal cache path, and configPath is then left unset.
            sLogPath = getAppContext().getExternalCacheDir() + File.separator + ".mob_analysis";
            configPath = APP.getAppContext().getExternalCacheDir().getAbsolutePath() + "/configs";
        } catch (Throwable e1) {
            LOG.e("getExternalCacheDir fail", e1);
            try {
                sLogPath = getAppContext().getCacheDir() + File.separator + ".mob_analysis";
            } catch (Exception e) {
                LOG.e("getCacheDir fail", e1);
                // If the fallback also fails, init returns before initialized is set, so the event
                // methods keep ignoring calls.
                return;
            }
        }
        // Created for whichever of the two paths was chosen above.
        FILE.createDir(sLogPath);
        // Reads the settings that updateConfig persisted. Each field uses the same key
        // updateConfig writes it under, and the defaults apply when nothing was stored.
        EventConstants.networkType = SPHelperTemp.getInstance().getString(EventConstants.ALLOW_NETWORK_TYPE_KEY, EventConstants.NETWORK_TYPE_UNSET);
        EventConstants.singleUploadSize = SPHelperTemp.getInstance().getLong(EventConstants.SINGLE_UPLOAD_SIZE_KEY, EventConstants.DEFAULT_SINGLE_UPLOAD_SIZE);
        EventConstants.messageSize = SPHelperTemp.getInstance().getInt(EventConstants.UPLOAD_INTERVAL_TIME_KEY, EventConstants.DEFAULT_MESSAGE_SIZE);
        EventConstants.reserveDays = SPHelperTemp.getInstance().getInt(EventConstants.RESERVE_DAYS_KEY_ALT, EventConstants.DEFAULT_RESERVE_DAYS);
        EventConstants.uploadIntervalMillis = SPHelperTemp.getInstance().getLong(EventConstants.UPLOAD_TIMER_MILLIS_KEY, EventConstants.DEFAULT_UPLOAD_INTERVAL);
        initialized = true;
        ucEventManager = new UcEventManager();
        ucEventManager.postPendingEvents();
        // SessionEventTask, the timer Message and FlushEventsTask all go to the same worker queue
        // with no delay, so they run in that order.
        postStartTask();
        // Message code 1 with arg1 1 and no delay: EventHandler uploads at once, then keeps
        // rescheduling itself every uploadIntervalMillis.
        trigUploadTimer(0, 1);
        workHandler.post(new FlushEventsTask());
    }

    /**
     * 加载eventConfig
     */
    static void loadConfigs() {
        // Reads the map that exit serialized. Any failure, including a rejected class, is printed
        // and swallowed, and eventConfigs keeps its previous value.
        try {
            if (FILE.isExist(configPath)) {
                ObjectInputStream ois = new ObjectInputStream(new FileInputStream(configPath)) {
                    // resolveClass is called for each class descriptor in the stream, so
                    // isConfigClass decides which classes readObject may load; any other class
                    // aborts the read with InvalidClassException.
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        if (!isConfigClass(desc.getName())) {
                            throw new InvalidClassException(desc.getName(), "unexpected class in configs");
                        }
                        return super.resolveClass(desc);
                    }
                };
                eventConfigs = (ConcurrentHashMap<Integer, EventConfig>) ois.readObject();
                ois.close();
                if (eventConfigs != null) {
                    // For each config marked runOnAppStart, the loop recreates its log directory,
                    // registers it under its scene and sends an immediate Message whose code is
                    // that scene. ConcurrentHashMap allows the put during iteration.
                    for (EventConfig config : eventConfigs.values()) {
                        if (config != null && config.runOnAppStart()) {
                            FILE.createDir(config.getLogPath());
                            if (eventConfigs == null) {
                                eventConfigs = new ConcurrentHashMap<>();
                            }
                            eventConfigs.put(config.getScene(), config);
                            trigUploadTimer(0, 1, config);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isConfigClass(String name) {
        String type = name;
        if (type.startsWith("[")) {
            while (type.startsWith("[")) {
                type = type.substring(1);
            }
            if (type.length() == 1) {
                return true;
            }
            if (type.startsWith("L") && type.endsWith(";")) {
                type = type.substring(1, type.length() - 1);
            }
        }
        return type.startsWith("java.lang.") || type.startsWith("java.util.")
                || type.startsWith("com.torbedor.iReader.Platform.Collection.behavior.");
    }

    /**
     * 设置debug开关
     *
     * @param debug
     */
    public static void setDebugEnabled(boolean debug) {
        // Sets only EventConstants.streamEncrypted, which init reads when deciding whether to wrap
        // the worker thread.
        EventConstants.streamEncrypted = debug;
    }

    /**
     * 事件
     *
     * @param eventId
     */
    public static void event(String eventId) {
        // The null literal resolves to the ArrayMap overload, the most specific three-argument
        // match, which routes to the six-argument event with no category.
        event(eventId, null, false);
    }

    /**
     * 事件
     *
     * @param eventId
     * @param realTime true 实时上传, false 有时间分批上传
     */
    public static void event(String eventId, boolean realTime) {
        event(eventId, null, realTime);
    }

    /**
     * @param eventId
     * @param json    json格式的参数
     */
    public static void event(String eventId, String json) {
        // A parsable string is re-serialized and sent under topic "event" as a non-realtime
        // eventInfo record. If parsing throws, the raw text is wrapped under "key" instead, so
        // "abc" becomes {key=abc}.
        try {
            JSONObject jsonObject = new JSONObject(json);
            event("event", eventId, jsonObject.toString(), false);
        } catch (Throwable e) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("key", json);
            event(eventId, map);
        }
    }

    /**
     * 事件
     *
     * @param eventId
     * @param value   eventId对应的键值
     */
    public static void event(String eventId, int value) {
        ArrayMap<String, String> map = new ArrayMap<>();
        // The int is sent as its decimal text under "key", so 42 becomes {key="42"}.
        map.put("key", String.valueOf(value));
        event(eventId, map);
    }

    /**
     * 事件
     *
     * @param eventId
     * @param params
     */
    public static void event(String eventId, HashMap<String, String> params) {
        // A HashMap argument selects the Map overload below, not the ArrayMap one.
        event(eventId, params, false);
    }

    /**
     * Checks run on the caller's thread. An empty eventId or any empty key is reported through
     * CrashHandler.throwCustomCrash, and the event is not recorded.
     */
    public static void event(String eventId, Map<String, String> params, boolean realTime) {
        if (initialized) {
            if (TextUtils.isEmpty(eventId)) {
                CrashHandler.throwCustomCrash(new IllegalArgumentException("eventId Could not be null"));
                return;
            }
            if (params != null) {
                for (String key : params.keySet()) {
                    if (TextUtils.isEmpty(key)) {
                        CrashHandler.throwCustomCrash(new IllegalArgumentException("event params key not be null"));
                        return;
                    }
                }
            }
            if (realTime) {
                // realTime=true, 实时上传
                EventUploadTask uploadTask = new EventUploadTask(eventId, params);
                LOG.d("post realTime event... ");
                post(uploadTask);
            } else {
                // A crash_mark of "true" is removed from the caller's own map and the record is
                // enqueued at once on this thread; every other event is posted as an
                // ActionEventTask.
                if (params != null && params.containsKey(CRASH_MARK) && params.get(CRASH_MARK).equals("true")) {
                    params.remove(CRASH_MARK);
                    ParamEvent record = new ParamEvent("eventInfo", eventId, params);
                    eventQueue.enqueue(record);
                } else {
                    postEvent("eventInfo", eventId, params);
                }
            }
        }
    }

    /**
     * 与event对应, value是对象类型(String, JSONArray, JSONObject)
     *
     * @param eventId
     * @param arrayMap
     */
    @Deprecated
    public static void eventObject(String eventId, ArrayMap<String, Object> arrayMap) {
        // Always sends in realtime. Values that are not String, JSONArray or JSONObject are
        // dropped, and a "topic" entry becomes the upload topic instead of a parameter. For
        // example, {topic=t, a=x, n=1} yields topic t and {"event_id":id,"params":{"a":"x"}}.
        if (initialized) {
            if (TextUtils.isEmpty(eventId)) {
                CrashHandler.throwCustomCrash(new IllegalArgumentException("eventId Could not be null"));
                return;
            }
            if (arrayMap != null) {
                for (String key : arrayMap.keySet()) {
                    if (TextUtils.isEmpty(key)) {
                        CrashHandler.throwCustomCrash(new IllegalArgumentException("event params key not be null"));
                        return;
                    }
                }
            }


            JSONObject jsonObject = null;
            String event_topic = null;
            try {

                JSONObject params = new JSONObject();
                if (arrayMap != null && !arrayMap.isEmpty()) {
                    Iterator<Map.Entry<String, Object>> it = arrayMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, Object> entry = it.next();
                        String key = entry.getKey();
                        if (TextUtils.isEmpty(key) || entry.getValue() == null) {
                            continue;
                        }
                        if (TextUtils.equals("topic", key)) {// key is "topic"
                            event_topic = (String) entry.getValue();
                            continue;
                        }
                        if (entry.getValue() instanceof String || entry.getValue() instanceof JSONArray || entry.getValue() instanceof JSONObject) {
                            params.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
                jsonObject = new JSONObject();
                jsonObject.put("event_id", TextUtils.isEmpty(eventId) ? "" : eventId);
                jsonObject.put("params", params);
            } catch (JSONException e) {
                LOG.e("buildDataParams fail::", e);
                jsonObject = null;
            }
            // realTime=true, 实时上传
            EventUploadTask uploadTask = new EventUploadTask(event_topic, eventId, jsonObject);
            LOG.d("post realTime event... ");
            post(uploadTask);
        }
    }

    /**
     * 与event对应, value是对象类型(String, JSONArray, JSONObject)
     *
     * @param eventId
     * @param arrayMap
     */
    @VersionCode(720)
    public static void eventObjectNew(String eventId, HashMap<String, Object> arrayMap) {
        // Uses the same filtering and topic extraction as eventObject, but the params object
        // itself is the body, without the event_id wrapper, and the four-argument EventUploadTask
        // constructor is used.
        if (initialized) {
            if (TextUtils.isEmpty(eventId)) {
                CrashHandler.throwCustomCrash(new IllegalArgumentException("eventId Could not be null"));
                return;
            }
            if (arrayMap != null) {
                for (String key : arrayMap.keySet()) {
                    if (TextUtils.isEmpty(key)) {
                        CrashHandler.throwCustomCrash(new IllegalArgumentException("event params key not be null"));
                        return;
                    }
                }
            }

            JSONObject jsonObject = null;
            String event_topic = null;
            try {
                JSONObject params = new JSONObject();
                if (arrayMap != null && !arrayMap.isEmpty()) {
                    Iterator<Map.Entry<String, Object>> it = arrayMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, Object> entry = it.next();
                        String key = entry.getKey();
                        if (TextUtils.isEmpty(key) || entry.getValue() == null) {
                            continue;
                        }
                        if (TextUtils.equals("topic", key)) {// key is "topic"
                            event_topic = (String) entry.getValue();
                            continue;
                        }
                        if (entry.getValue() instanceof String || entry.getValue() instanceof JSONArray || entry.getValue() instanceof JSONObject) {
                            params.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
                jsonObject = params;
            } catch (JSONException e) {
                LOG.e("buildDataParams fail::", e);
            }
            // realTime=true, 实时上传
            EventUploadTask uploadTask = new EventUploadTask(event_topic, eventId, jsonObject, true);
            LOG.d("post realTime event... ");
            post(uploadTask);
        }
    }

    /**
     * 事件
     *
     * @param eventId
     * @param params
     */
    public static void event(String eventId, ArrayMap<String, String> params) {
        event(eventId, params, false);
    }

    /**
     * 事件
     *
     * @param eventId
     * @param params
     * @param realTime true 实时上传, false 有时间分批上传
     */
    public static void event(String eventId, ArrayMap<String, String> params, boolean realTime) {
        event(null, false, eventId, params, realTime, null);
    }

    /**
     * 公共点击上报接口
     *
     * @param params
     */
    public static void clickEvent(Map<String, String> params, boolean realTime, EventConfig config) {
        // Click events always take the reserved-category path, so no eventId is needed.
        event(AppTopics.USER_CLICK, true, null, params, realTime, config);
    }

    /**
     * 公共曝光上报接口
     *
     * @param params
     * @param realTime true, 有带宽实时发送；false, 攒到一定时间发送
     */
    public static void showEvent(Map<String, String> params, boolean realTime, EventConfig config) {
        // The topic follows realTime: USER_SHOWN_RT when sending now, USER_SHOWN when queued.
        if (realTime) {
            // 实时曝光
            event(AppTopics.USER_SHOWN_RT, true, null, params, realTime, config);
        } else {
            // 延迟曝光
            event(AppTopics.USER_SHOWN, true, null, params, realTime, config);
        }
    }

    /**
     * Shared path for click, show and ArrayMap events. With isReserve, the category names the
     * topic and an empty eventId is allowed; without it, the eventId is required and the category
     * is not used.
     */
    public static void event(String category, boolean isReserve, String eventId, Map<String, String> params, boolean sendNow, EventConfig config) {
        if (initialized) {
            if (TextUtils.isEmpty(eventId) && !isReserve) {
                CrashHandler.throwCustomCrash(new IllegalArgumentException("eventId Could not be null"));
                return;
            }
            if (params != null) {
                for (String key : params.keySet()) {
                    if (TextUtils.isEmpty(key)) {
                        CrashHandler.throwCustomCrash(new IllegalArgumentException("event params key not be null"));
                        return;
                    }
                }
            }
            if (sendNow) {
                // sendNow=true, 实时上传
                EventUploadTask uploadTask;
                if (!isReserve) {
                    uploadTask = new EventUploadTask(eventId, params);
                } else {
                    uploadTask = new EventUploadTask(category, params, true);
                }
                // The config is attached only on this realtime path; the queued branches below do
                // not use it.
                uploadTask.setEventConfig(config);
                LOG.d("post realTime event... ");
                post(uploadTask);
            } else {
                // As in the Map overload, a crash-marked event is enqueued at once under
                // eventInfo, even when it came in as a category event.
                if (params != null && params.containsKey(CRASH_MARK) && params.get(CRASH_MARK).equals("true")) {
                    params.remove(CRASH_MARK);
                    ParamEvent record = new ParamEvent("eventInfo", eventId, params);
                    eventQueue.enqueue(record);
                } else {
                    if (isReserve) {
                        // Non-realtime category events go through PostEventTask rather than
                        // the plain eventInfo path.
                        post(new PostEventTask(category, params));
                    } else {
                        postEvent("eventInfo", eventId, params);
                    }
                }
            }
        }
    }

    /**
     * 按EventConfig上报事件
     *
     * @param category
     * @param eventId
     * @param eventConfig
     */
    public static void event(String category, String eventId, EventConfig eventConfig) {
        // No initialized check; before init, post drops the task because workHandler is null.
        post(new SceneEventTask(eventConfig, category, eventId));
    }

    /**
     * UC事件上报接口
     *
     * @param params
     */
    public static void eventUc(Map<String, String> params) {
        if (initialized) {
            ucEventManager.recordEvent(params);
        }
    }

    /**
     * 按场景添加事件队列
     *
     * @param eventConfig
     * @param queue
     */
    public static void addEventQueue(EventConfig eventConfig, EventQueue queue) {
        // No initialized check; registering a second queue for the same scene replaces the first.
        if (eventQueues == null) {
            eventQueues = new ConcurrentHashMap<>();
        }
        eventQueues.put(eventConfig.getScene(), queue);
    }

    /**
     * @param topic    event/page
     * @param eventId  事件Id/PageId
     * @param params   params
     * @param realTime true 实时日志、false 非实时日志
     */
    public static void event(String topic, String eventId, String params, boolean realTime) {
        if (initialized) {
            if (TextUtils.isEmpty(eventId)) {
                CrashHandler.throwCustomCrash(new IllegalArgumentException("eventId Could not be null"));
                return;
            }
            if (params == null) {
                CrashHandler.throwCustomCrash(new IllegalArgumentException("param Could not be null"));
                return;
            }

            // The topic is ignored for realtime sends. When queued, "event" maps to eventInfo,
            // "page" maps to pageInfo, and any other topic is dropped without notice.
            if (realTime) {
                //realTime=true, 实时上传
                EventUploadTask uploadTask = new EventUploadTask(eventId, params);
                LOG.d("post realTime event... ");
                post(uploadTask);
            } else {
                if (TextUtils.equals("event", topic)) {
                    // 按事件
                    postEventInfo("eventInfo", eventId, params);
                } else if (TextUtils.equals("page", topic)) {
                    // 按页面
                    postEventInfo("pageInfo", eventId, params);
                }
            }

        }
    }

    //事件有序队列
    public static void postEvent(String topic, String eventId, Map<String, String> params) {
        // All of these tasks go to the single worker thread, so events posted from one thread are
        // handled in the order posted.
        post(new ActionEventTask(topic, eventId, params));
    }

    /**
     * uc事件
     *
     * @param uCEvent
     */
    public static void postUcEvent(CustomEvent uCEvent) {
        post(new EnqueueRequestTask(uCEvent));
    }

    //事件有序队列
    protected static void postEventInfo(String topic, String eventId, String params) {
        post(new CustomEventTask(topic, eventId, params));
    }

    private static void postStartTask() {
        post(new SessionEventTask());
    }

    public static void postClientData() {
        // Posts ClientDataUploadTask when the stored sign differs from the current one, or when
        // IMEI_KEY is still false and IMEI_COUNT_KEY is at most 3. For example, equal signs with
        // the flag false post at count 3 but not at count 4. This method updates neither stored
        // value.
        String imei = SPHelperTemp.getInstance().getString(EventConstants.CLIENT_DATA_SIGN_KEY, "");
        String cur = ClientDataUtil.getClientDataSign(appContext);
        boolean has_imei = SPHelperTemp.getInstance().getBoolean(EventConstants.IMEI_KEY, false);
        int imei_count = SPHelperTemp.getInstance().getInt(EventConstants.IMEI_COUNT_KEY, 0);
        if (!TextUtils.equals(imei, cur) || (!has_imei && imei_count <= 3)) {
            LOG.d("postClientData...");
            post(new ClientDataUploadTask());
        }
    }

    /**
     * 启动定时上传任务
     *
     * @param delayMillis
     * @param maxRetryTimes
     */
    public static void trigUploadTimer(long delayMillis, int maxRetryTimes) {
        // With no config, the Message code becomes 1, the general upload timer.
        trigUploadTimer(delayMillis, maxRetryTimes, null);
    }

    /**
     * 启动定时上传任务
     *
     * @param delayMillis
     * @param maxRetryTimes
     * @param config
     */
    public static void trigUploadTimer(long delayMillis, int maxRetryTimes, EventConfig config) {
        // The Message code is the config's scene, or 1 without a config, and arg1 carries
        // maxRetryTimes. EventHandler reschedules only when arg1 is 1, and codes outside 1–4 reach
        // its default branch and do nothing.
        if (workHandler != null) {
            Message message = Message.obtain();
            message.arg1 = maxRetryTimes;
            if (config != null) {
                message.what = config.getScene();
            } else {
                message.what = 1;
            }
            workHandler.sendMessageDelayed(message, delayMillis);
        }
    }

    /**
     * acitivty生命周期
     */
    public static void onActivityCreate(final Activity activity) {
        // A null activity is logged and ignored even before init. Otherwise a pageInfo event is
        // queued with the class name as its id and the step under "lifeCycle".
        if (activity == null) {
            LOG.d("activity Could not be null ");
            return;
        }
        if (initialized) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("lifeCycle", "onActivityCreate");
            postEvent("pageInfo", activity.getClass().getName(), map);
        }
    }

    /**
     * acitivty生命周期
     */
    public static void onActivityResume(final Activity activity) {
        if (activity == null) {
            LOG.d("activity Could not be null ");
            return;
        }
        if (initialized) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("lifeCycle", "onActivityResume");
            postEvent("pageInfo", activity.getClass().getName(), map);
        }
    }

    /**
     * acitivty生命周期
     */
    public static void onActivityPause(final Activity activity) {
        if (activity == null) {
            LOG.d("activity Could not be null ");
            return;
        }
        if (initialized) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("lifeCycle", "onActivityPause");
            postEvent("pageInfo", activity.getClass().getName(), map);
        }
    }

    /**
     * fragment生命周期
     */
    public static void onFragmentCreate(final Fragment fragment) {
        if (fragment == null) {
            LOG.d("fragment Could not be null ");
            return;
        }
        if (initialized) {
            // Any error while queuing a fragment event is swallowed.
            try {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("lifeCycle", "onFragmentCreate");
                postEvent("pageInfo", fragment.getClass().getName(), map);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * fragment生命周期
     */
    public static void onFragmentResume(final Fragment fragment) {
        if (fragment == null) {
            LOG.d("fragment Could not be null ");
            return;
        }
        if (initialized) {
            try {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("lifeCycle", "onFragmentResume");
                postEvent("pageInfo", fragment.getClass().getName(), map);
            } catch (Exception e) {
            }
        }
    }

    /**
     * fragment生命周期
     */
    public static void onFragmentPause(final Fragment fragment) {
        if (fragment == null) {
            LOG.d("fragment Could not be null ");
            return;
        }
        if (initialized) {
            try {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("lifeCycle", "onFragmentPause");
                postEvent("pageInfo", fragment.getClass().getName(), map);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Page生命周期
     *
     * @param view
     */
    public static void onPageStart(final View view) {
        // Same pattern as the activity callbacks, keyed by the view's class name.
        if (view == null) {
            LOG.d("view Could not be null ");
            return;
        }
        if (initialized) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("lifeCycle", "onPageStart");
            postEvent("pageInfo", view.getClass().getName(), map);
        }
    }


    /**
     * Page生命周期
     *
     * @param view
     */
    public static void onPageEnd(final View view) {
        if (view == null) {
            LOG.d("view Could not be null ");
            return;
        }
        if (initialized) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("lifeCycle", "onPageEnd");
            postEvent("pageInfo", view.getClass().getName(), map);
        }
    }

    public static Context getAppContext() {
        // Falls back to APP's context when init has not stored one.
        if (appContext == null) {
            appContext = APP.getAppContext();
        }
        return appContext;
    }

    public static void post(Runnable runnable) {
        // Tasks posted before init, or in a process where init stopped early, are dropped
        // silently.
        if (workHandler != null) {
            workHandler.post(runnable);
        }
    }

    protected static void postDelayed(Runnable runnable, long millis) {
        if (workHandler != null) {
            workHandler.postDelayed(runnable, millis);
        }
    }

    public static void updateConfig(long uploadSize,
                                    int reserveDays,
                                    int messageSize,
                                    String networkType,
                                    long interval) {
        // Only persists the values; this class copies them into EventConstants only in init.
        SPHelperTemp.getInstance().setLong(EventConstants.SINGLE_UPLOAD_SIZE_KEY, uploadSize);
        SPHelperTemp.getInstance().setLong(EventConstants.UPLOAD_TIMER_MILLIS_KEY, interval);
        SPHelperTemp.getInstance().setInt(EventConstants.UPLOAD_INTERVAL_TIME_KEY, messageSize);
        SPHelperTemp.getInstance().setString(EventConstants.ALLOW_NETWORK_TYPE_KEY, networkType);
        SPHelperTemp.getInstance().setInt(EventConstants.RESERVE_DAYS_KEY_ALT, reserveDays);
    }

    /**
     * 退出程序上报
     *
     * @param type
     */
    public static void exit(int type) {
        LOG.d("exit...");
        // Saves the scene configs for loadConfigs to read back; a write failure is printed and
        // otherwise ignored.
        if (eventConfigs != null) {
            try {
                ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(configPath));
                oos.writeObject(eventConfigs);
                oos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Type 1 enqueues app_close directly on the caller's thread. Other types post it to the
        // front of the main queue. In both cases it is queued before QuitLooperTask, which is posted
        // after it.
        if (type == 1) {
            postAppClose(type);
        } else {
            if (mainHandler != null) {
                mainHandler.postAtFrontOfQueue(new TimerTriggerTask(type));
            }
        }
        postDestroy();
    }

    /**
     * APP退出日志
     *
     * @param type
     */
    static void postAppClose(int type) {
        // Records app_close with the exit type as text, so exit(1) gives {type="1"}, enqueued on
        // the calling thread.
        Map<String, String> params = new ArrayMap<>();
        params.put("type", type + "");
        ParamEvent record = new ParamEvent("eventInfo", "app_close", params);
        eventQueue.enqueue(record, true);
    }

    /**
     * 在主线程执行销毁任务
     */
    private static void postDestroy() {
        LOG.d("Call destroy()");
        if (mainHandler != null) {
            // Only posts the task, so exit returns before the looper is quit on the main thread.
            mainHandler.post(new QuitLooperTask());
        }
    }
}
