/*
 * Single, lazily created entry point of the ad module. It holds the parsed ad schedule, the signer
 * and a map of request parameters, and hands each network job to AdService as an intent:
 * requestSchedule posts a signed parameter set, downloadResources asks for each enabled source's
 * resource, and reportLog sends a signed JSON record. The schedule is read back from a local file
 * by loadSchedule, so a fetch takes effect only after the service has written that file and
 * loadSchedule runs again. setSigner must be called first, because both payload builders return
 * null without a signer and then no intent is sent.
 */
package com.torbedor.ad;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.app.URL;

import app.ad.AdCandidate;
import app.ad.AdEntry;
import app.ad.AdPool;
import app.ad.ImpressionStore;
import app.util.AdConstants;
import app.util.FileUtils;
import app.util.Hooks;
import app.util.StorageDirs;
import app.util.SystemUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdManager {
    /**
     * The lock ensures that only one instance is built when several threads call this at once, so
     * the constructor's directory setup and impression-store load happen once.
     */
    public static AdManager getInstance() {
        synchronized (AdManager.class) {
            if (instance == null) {
                instance = new AdManager();
            }
        }

        return instance;
    }

    public void setSigner(Signer signer) {
        this.signer = signer;
    }

    /**
     * Writes straight into the static AdConstants field, so the value is global, not per instance.
     * A null array is ignored and the previous value stays. buildSchedulePayload joins the array
     * with commas, so {1,3} is sent as "1,3".
     */
    public void setSupportPlatforms(int[] types) {
        if (types != null) {
            AdConstants.ALLOWED_TYPES = types;
        }
    }

    /**
     * Works like setSupportPlatforms, but the ids go into AdConstants.ALLOWED_DAYS and are sent as
     * support_ad_type.
     */
    public void setSupportAdTypes(int[] ids) {
        if (ids != null) {
            AdConstants.ALLOWED_DAYS = ids;
        }
    }

    /**
     * The keys go into AdConstants.ALLOWED_VERSIONS and are sent comma-joined as support_position.
     * Null is ignored.
     */
    public void setSupportPositions(String[] keys) {
        if (keys != null) {
            AdConstants.ALLOWED_VERSIONS = keys;
        }
    }

    /**
     * Stored in the shared parameter map. That map must be non-empty for buildSchedulePayload to
     * produce anything.
     */
    public void setAppId(String id) {
        params.put(APP_ID_KEY, id);
    }

    /**
     * Entries are merged into the same map. A key named timestamp or sign, or one of the support
     * keys, is overwritten when a schedule payload is built.
     */
    public void addParams(Map<String, String> ps) {
        params.putAll(ps);
    }

    public ImpressionStore getAgent() {
        return agent;
    }

    /**
     * Returns null until loadSchedule has parsed a schedule, and also for a null or empty id.
     */
    public AdCandidate getAdSpace(String tranId) {
        if (adSchedule == null || TextUtils.isEmpty(tranId)) {
            return null;
        }

        return adSchedule.select(tranId);
    }

    /**
     * Returns true only when the file exists, is non-empty and parses to a pool. On a missing or
     * empty file the previously loaded schedule is kept. A parse that yields null replaces it with
     * null.
     */
    public boolean loadSchedule(Context context) {
        boolean result = false;
        File file = SystemUtils.getScheduleFile(context);
        if (file != null) {
            String content = FileUtils.readText(file);
            if (!TextUtils.isEmpty(content)) {
                Hooks.recordError("AD", "AdSchedule:" + content);
                adSchedule = AdPool.parseSources(content);
                Hooks.recordError("AD", "load AdSchedule:" + String.valueOf(adSchedule != null));
                result = adSchedule != null;
            }
        }

        return result;
    }

    /**
     * Nothing is sent when the context is null or buildSchedulePayload returns null, which happens
     * with no signer, with empty params or on an exception. The URL passes through adServer first.
     */
    public void requestSchedule(Context context) {
        if (context != null) {
            byte[] data = buildSchedulePayload();
            if (data != null) {
                Intent intent = new Intent(context, AdService.class);
                intent.setAction(ACTION_UPDATE);
                intent.putExtra("url", adServer(SCHEDULE_URL));
                intent.putExtra("data", data);
                context.startService(intent);
            }
        }
    }

    /**
     * Starts one ACTION_DOWNLOAD intent per non-null enabled source. The service skips a URL and
     * type whose temporary path is already downloading, so calling this again during a download
     * does not fetch the same file twice.
     */
    public void downloadResources(Context context) {
        if (adSchedule != null && context != null) {
            List<AdEntry> srcs = adSchedule.getEnabledSources();
            for (int i = 0; i < srcs.size(); ++i) {
                AdEntry ad = srcs.get(i);
                if (ad != null) {
                    Intent intent = new Intent(context, AdService.class);
                    intent.setAction(ACTION_DOWNLOAD);
                    intent.putExtra("type", ad.getResource().getType());
                    intent.putExtra("url", ad.getResource().getUrl());
                    context.startService(intent);
                }
            }
        }
    }

    /**
     * Writes the impression store back to the same path the constructor loaded it from.
     */
    public void refreshAgent() {
        if (agent != null) {
            agent.save(StorageDirs.getHistoryDbPath());
        }
    }

    /**
     * Nothing is sent when no signer is set, when data is null or empty, or when building the
     * payload fails.
     */
    public void reportLog(Context context, int type, Map<String, String> data) {
        byte[] payload = buildLogPayload(type, data);
        if (payload != null) {
            Intent intent = new Intent(context, AdService.class);
            intent.setAction(ACTION_REPORT);
            intent.putExtra("data", payload);
            intent.putExtra("url", adServer(LOG_URL));
            context.startService(intent);
        }
    }

    /**
     * Creates the files directory first, then loads the impression store from the history path.
     */
    private AdManager() {
        ensureCacheDir();
        agent = ImpressionStore.load(StorageDirs.getHistoryDbPath());
    }

    /**
     * Puts each entry of data into a JSON object, then adds action and timestamp, which override
     * data entries of the same name. The JSON text is signed and sent form-encoded as
     * data=<json>&sign_type=RSA&sign=<signature>, with both values URL-encoded. Any exception,
     * including one from the signer, is swallowed and yields null.
     */
    private byte[] buildLogPayload(int type, Map<String, String> data) {
        byte[] payload = null;
        if (signer != null) {
            if (data != null && !data.isEmpty()) {
                try {
                    JSONObject output = new JSONObject();
                    for (Map.Entry<String, String> entry : data.entrySet()) {
                        if (entry != null) {
                            output.put(entry.getKey(), entry.getValue());
                        }
                    }

                    output.put("action", String.valueOf(type));
                    output.put("timestamp", String.valueOf(System.currentTimeMillis()));

                    String content = output.toString();
                    StringBuilder builder = new StringBuilder()
                            .append("data")
                            .append("=")
                            .append(SystemUtils.urlEncode(content))
                            .append("&")
                            .append("sign_type")
                            .append("=RSA")
                            .append("&")
                            .append("sign")
                            .append("=")
                            .append(SystemUtils.urlEncode(signer.sign(content)));
                    try {
                        payload = builder.toString().getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        payload = null;
                    }
                } catch (Exception e) {
                }
            }
        }
        return payload;
    }

    /**
     * Changes the shared params map in place: the support lists, a fresh timestamp and the
     * signature remain in it after the call.
     */
    private byte[] buildSchedulePayload() {
        byte[] payload = null;
        if (signer != null) {
            if (!params.isEmpty()) {
                try {
                    params.put(SUPPORT_PLATFORM_KEY, SystemUtils.joinInts(AdConstants.ALLOWED_TYPES, ','));
                    params.put(SUPPORT_AD_TYPE_KEY, SystemUtils.joinInts(AdConstants.ALLOWED_DAYS, ','));
                    params.put(SUPPORT_POSITION_KEY, SystemUtils.joinStrings(AdConstants.ALLOWED_VERSIONS, ','));
                    params.put("timestamp", String.valueOf(System.currentTimeMillis()));

                    // The previous call's signature is removed first, so it is not included in the
                    // message being signed.
                    params.remove("sign");
                    String msg = SystemUtils.buildQueryString(params);
                    params.put("sign", signer.sign(msg));
                    // The signature covers the plain query string, while the bytes sent are the
                    // encoded form of the same map plus sign.
                    String payloadString = SystemUtils.buildEncodedQueryString(params);
                    Hooks.recordEvent("http", "send:" + payloadString);
                    payload = payloadString.getBytes("utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return payload;
    }

    /** The setting "reader.server.url", when set, points the ad server's address at that server. */
    private static String adServer(String url) {
        String base = System.getProperty(URL.SERVER_URL_PROPERTY);
        return TextUtils.isEmpty(base) ? url : url.replaceFirst("^http://[^/]+", base);
    }

    private void ensureCacheDir() {
        String path = StorageDirs.getFilesDirPath();
        if (!TextUtils.isEmpty(path)) {
            File dir = new File(path);
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs();
            }
        }
    }

    /**
     * These action strings must equal the ones AdService compares against in onStartCommand.
     */
    private static final String ACTION_DOWNLOAD = "com.torbedor.ad.download.resource";
    private static final String ACTION_UPDATE = "com.torbedor.ad.update.adschedule";
    private static final String ACTION_REPORT = "com.torbedor.ad.report.log";
    private static final String LOG_URL = "http://log.ads.example/ad-agent/slog";
    private static final String SCHEDULE_URL = "http://schedule.ads.example/api/internal.do";
    private static final String APP_ID_KEY = "app_id";
    private static final String SUPPORT_PLATFORM_KEY = "support_platform";
    private static final String SUPPORT_AD_TYPE_KEY = "support_ad_type";
    private static final String SUPPORT_POSITION_KEY = "support_position";

    private static AdManager instance;

    /**
     * Null until loadSchedule parses a schedule successfully.
     */
    private AdPool adSchedule;
    private Signer signer;
    private ImpressionStore agent;
    /**
     * Request parameters shared across schedule requests. The map grows with each addParams call
     * and with the keys buildSchedulePayload adds.
     */
    private ArrayMap<String, String> params = new ArrayMap<String, String>();
}
