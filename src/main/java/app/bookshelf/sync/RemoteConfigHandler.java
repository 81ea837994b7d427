/*
 * Receives sync-channel messages and routes each payload by channel number to a parser or manager,
 * mostly storing the decoded settings in SPHelper and SPHelperTemp preferences. The two
 * dispatchMessage overloads differ in which strings they read: the topic form chooses between xml
 * and text, while the code form reads text and, for one channel, the code. applyRemoteConfig turns
 * one JSON object into many feature switches and may start or stop a background push service.
 * applyMasterConfig walks a master array and starts crash, behavior, data-point or text uploads,
 * each filtered by network type. parseDnsConfig separately turns a signed domain-to-IP JSON into
 * an address map.
 */
package app.bookshelf.sync;

import android.content.Intent;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BehaviorCollector;
import com.torbedor.iReader.Platform.msg.channel.ChannelListener;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ExperienceSyncManager;
import com.torbedor.iReader.ad.AdServiceLauncher;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.softUpdate.SoftUpdateManager;
import com.torbedor.iReader.crashcollect.CrashCollectConfig;
import com.torbedor.iReader.crashcollect.CrashLogCollector;
import com.torbedor.iReader.fileDownload.apk.ApkDownloadManager;
import com.torbedor.iReader.point.PointManager;
import com.torbedor.iReader.sign.SignController;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.RsaUtils;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.DnsResolver;
import com.torbedor.norrevo.core.NorrevoPushAgent;
import com.torbedor.norrevo.service.NorrevoService;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.chapter.BookUpdateChecker;
import app.upload.TxtUploader;
import app.netlog.MonitorConfig;
import app.upload2.AppTopics;
import upload.UploadRunner;
import config.DataSyncManager;
import app.push.PushTokenStore;

/**
 * Applies remote configuration from sync channel callbacks and message
 * dispatching.
 */
public final class RemoteConfigHandler implements ChannelListener {
    /**
     * Preference keys that applyRemoteConfig writes its switches under.
     */
    public static final String maaSwitchKey = "maa_switch";
    public static final String bkshHeadRecommendSwitchKey = "bksh_head_recommend_switch";
    public static final String httpErrorSwitchKey = "httpErrorSwitch";
    public static final String enterBookStoreKey = "enterBookStore";
    public static final String uploadBookstoreDelayKey = "uploadBookstoreDelay";
    public static final String checkRealNameKey = "checkRealName";
    public static final String forceLoginKey = "MSG_TASK_ID_THRIDPLATFORM_forceLogin";
    public static final String reducePluginsH5Key = "MSG_TASK_ID_THRIDPLATFORM_reducePluginsH5";
    public static final String localDataSwitchKey = "localDataSwitch";

    @Override
    public void dispatchMessage(int channel, String topic, String host, String text, String xml) {
        switch (channel) {
            // Channel 6 prefers xml: a non-empty xml equal to text is ignored, a different one is
            // applied, and only an empty xml lets text be applied.
            case 6:
                if (!StringUtil.isEmpty(xml)) {
                    if (xml.equals(text)) {
                        return;
                    }
                    applyMasterConfig(xml);
                    return;
                }
                applyMasterConfig(text);
                return;
            case 17:
                ApkDownloadManager.parsePluginUpdates(xml);
                return;
            case 21:
                SignController.getInstance().requestBookDigest(true);
                return;
            // Channel 9 applies xml only when it is non-empty and differs from text; otherwise
            // nothing is applied, text included.
            case 9:
                if (!StringUtil.isEmpty(xml) && !xml.equals(text)) {
                    applyRemoteConfig(xml);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void dispatchMessage(int channel, int code, String data, String xml, String text) {
        // In this form every branch reads text as its payload; channel 4 reads code instead.
        switch (channel) {
            case 6:
                applyMasterConfig(text);
                return;
            case 14:
                new BookUpdateChecker().parseUpdateResponse(text);
                return;
            case 9:
                applyRemoteConfig(text);
                return;
            case 8:
                DataSyncManager.getInstance().handleConfig(text);
                return;
            case 21:
                SignController.getInstance().requestBookDigest(true);
                return;
            case 4:
                // Only codes of 3600 or more start the ad update task, passing code / 60; e.g.
                // 7200 gives 120, while 1800 is ignored.
                if (code >= 3600) {
                    AdServiceLauncher.startUpdateTask(APP.getAppContext(), "com.torbedor.ad.schedule.update", code / 60);
                    return;
                }
                return;
            case 19:
                DataSyncManager.getInstance().handleRankingConfig(text);
                return;
            case 5:
                PointManager.getInstance().updateFromJson(text);
                return;
            case 13:
                ApkDownloadManager.parseBookDownloads(text);
                return;
            case 1:
                SoftUpdateManager.parseUpdateResponse(text, true);
                return;
            case 20:
                ApkDownloadManager.parseAutoDownload(text);
                return;
            case 17:
                ApkDownloadManager.parsePluginUpdates(text);
                return;
            case 2:
                onErrorEvent(text);
                return;
            default:
                return;
        }
    }

    /**
     * Every setting is read with a default, so absent keys still overwrite stored values; e.g. a
     * config without shelfMsgSwitch turns the shelf switch on. Any exception, such as unparseable
     * JSON, stops the remaining writes while earlier ones stay.
     */
    public void applyRemoteConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(config);
            String pushType = json.optString("push", "youmeng");
            String lbsType = json.optString("lbs", "baidu");
            int autoExpTime = json.optInt("autoExpTime", 0);
            int rate = json.optInt("rate", 1);
            SPHelper.getInstance().setString(localDataSwitchKey, json.optString("localDataSwitch", "Y"));
            PushTokenStore.getInstance().setLbsType(lbsType);
            PushTokenStore.getInstance().setPushType(pushType);
            ExperienceSyncManager.getInstance().setAutoUpload(autoExpTime);
            boolean maaSwitch = "y".equalsIgnoreCase(json.optString("maaSwitch", "n"));
            boolean evenEndMaaSwitch = "y".equalsIgnoreCase(json.optString("evenEndMaaSwith", "n"));
            // with the even-ending switch on, only users whose name ends in an even digit are enabled
            boolean isEvenUser;
            if (maaSwitch && evenEndMaaSwitch) {
                try {
                    String userName = Account.getInstance().getUserName();
                    // A name ending in 8 is even and enabled, one ending in 7 is not; a name
                    // ending in a letter, an empty name or a null one throws, and the catch treats
                    // the user as not even.
                    isEvenUser = Integer.parseInt(String.valueOf(userName.charAt(userName.length() - 1))) % 2 == 0;
                } catch (Throwable e) {
                    e.printStackTrace();
                    isEvenUser = false;
                }
            } else {
                isEvenUser = false;
            }
            SPHelper.getInstance().setBoolean(maaSwitchKey, maaSwitch && (!evenEndMaaSwitch || isEvenUser));
            // A rate below 1 is stored as 1; e.g. 0 or -3 both become 1.
            SPHelper.getInstance().setInt("BookRecommendUpdateDelay", rate >= 1 ? rate : 1);
            SPHelper.getInstance().setBoolean(enterBookStoreKey, "Y".equalsIgnoreCase(json.optString("enterBookStore")));
            // interval is in seconds and stored as milliseconds; e.g. 30 becomes 30000, and a
            // missing interval stores 0.
            SPHelper.getInstance().setLong(uploadBookstoreDelayKey, json.optLong("interval") * 1000L);
            String shelfMsgSwitch = json.optString("shelfMsgSwitch", "Y");
            SPHelper.getInstance().setBoolean(bkshHeadRecommendSwitchKey, "Y".equalsIgnoreCase(shelfMsgSwitch));
            // A missing autoSyncBookThreshold stores 0.
            SPHelper.getInstance().setInt("KEY_BOOKSYNC_AUTO_UPLOAD_NUM", json.optInt("autoSyncBookThreshold"));
            SPHelperTemp.getInstance().setInt("APP_LAUNCH_INTERVAL", json.optInt("appLaunchInterval", 1));
            // SMS login routes arrive as nested JSON inside a string field; an empty value leaves
            // the stored routes untouched.
            saveLoginSmsConfig(json.optString("autoRegSms"));
            // The same shelfMsgSwitch value feeds both the stored switch and SignController.
            SignController.getInstance().setRecommendSwitch("Y".equalsIgnoreCase(shelfMsgSwitch));
            boolean httpErrorSwitch = "Y".equalsIgnoreCase(json.optString("httpErrorSwitch", "Y"));
            SPHelper.getInstance().setBoolean(httpErrorSwitchKey, httpErrorSwitch);
            boolean norrevoSwitch = "Y".equalsIgnoreCase(json.optString("norrevo", "N"));
            // Nothing happens unless the switch changes. The stored default is true, so the first
            // config that lacks "norrevo" or says "N" turns the service off.
            if (norrevoSwitch != SPHelperTemp.getInstance().getBoolean("norrevo_switch", true)) {
                SPHelperTemp.getInstance().setBoolean("norrevo_switch", norrevoSwitch);
                // Other components learn of the change through this broadcast; switching on also
                // starts the service with command 1 and the current user name, while switching off
                // stops the push agent directly.
                Intent intent = new Intent("com.torbedor.norrevo.action.changeswitch");
                intent.putExtra("norrevo_switch", norrevoSwitch);
                APP.getAppContext().sendBroadcast(intent);
                if (norrevoSwitch) {
                    Intent serviceIntent = new Intent(APP.getAppContext(), NorrevoService.class);
                    serviceIntent.putExtra("do_command", 1);
                    serviceIntent.putExtra("username", Account.getInstance().getUserName());
                    serviceIntent.putExtra("norrevo_switch", true);
                    APP.getAppContext().startService(serviceIntent);
                } else {
                    NorrevoPushAgent.getInstance().stop();
                }
            }
            boolean checkRealName = "Y".equalsIgnoreCase(json.optString("checkRealName", "N"));
            SPHelper.getInstance().setBoolean(checkRealNameKey, checkRealName);
            // Unlike its neighbours, forceLogin defaults to Y, so an absent key enables it.
            boolean forceLogin = "Y".equalsIgnoreCase(json.optString("forceLogin", "Y"));
            SPHelper.getInstance().setBoolean(forceLoginKey, forceLogin);
            boolean reducePluginsH5 = "Y".equalsIgnoreCase(json.optString("reducePluginsH5", "N"));
            SPHelper.getInstance().setBoolean(reducePluginsH5Key, reducePluginsH5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onConfigEvent(String xml) {
    }

    public void onErrorEvent(String xml) {
    }

    /**
     * A missing master array or a null element throws inside the try and is dropped silently;
     * since the catch sits outside the loop, one failing entry skips all later ones. Unknown
     * typeCodes are passed over.
     */
    private void applyMasterConfig(String config) {
        if (StringUtil.isBlank(config)) {
            return;
        }
        try {
            JSONArray masterArray = new JSONObject(config).optJSONArray("master");
            for (int i = 0; i < masterArray.length(); ++i) {
                JSONObject obj = masterArray.optJSONObject(i);
                String typeCode = obj.optString("typeCode");
                if (CrashCollectConfig.CRASH_TYPE_CODE.equals(typeCode)) {
                    uploadCrashLog(obj);
                } else if ("dataPoints".equals(typeCode)) {
                    updateDataPointConfig(obj);
                } else if ("staticData".equals(typeCode)) {
                    uploadStaticData(obj);
                } else if (TextUtils.equals("txtData", typeCode)) {
                    uploadTxtData(obj);
                } else if ("logsData".equals(typeCode)) {
                    // log data needs no handling here
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void uploadTxtData(JSONObject jsonObj) {
        if (jsonObj == null) {
            return;
        }
        String url = jsonObj.optString("uploadUrl");
        String networkType = jsonObj.optString("networkType", "-1");
        long fileLimit = jsonObj.optLong("messageSize", 0);
        // networkType -1 means no restriction; otherwise the current Device net type, as a decimal
        // string, must appear in the policy list.
        if (networkType.equals("-1") || isNetworkAllowed(networkType, Device.getNetType() + "")) {
            TxtUploader.getInstance().setConfig(url, fileLimit);
            TxtUploader.getInstance().uploadPending();
        }
    }

    private void applyLogUploadConfig(JSONObject jsonObj) {
        if (jsonObj == null) {
            return;
        }
        LOG.E("LOG", "OnConnectErr:" + jsonObj.toString());
        int uploadTime = jsonObj.optInt("uploadTime");
        int uploadMaxSize = jsonObj.optInt("uploadMaxSize");
        String uploadSwitch = jsonObj.optString("uploadSwitch");
        String url = jsonObj.optString("uploadUrl");
        if (!TextUtils.isEmpty(uploadSwitch) && "Y".equals(uploadSwitch)) {
            MonitorConfig.setUploadEnabled(false);
        } else {
            MonitorConfig.setUploadEnabled(false);
        }
        MonitorConfig.setTimeout((long) (uploadTime * 60 * 1000));
        MonitorConfig.setUploadUrl(url);
        MonitorConfig.setMaxSize(uploadMaxSize * 1024);
    }

    private void uploadStaticData(JSONObject jsonObj) {
        try {
            if (jsonObj == null) {
                return;
            }
            // Runs at most once per day: the day is stored before the network check, so a day
            // whose network type is refused still counts as done.
            if (Util.isToday(SPHelperTemp.getInstance().getInt("STATIC_DATA_COLLECT", 0))) {
                return;
            }
            SPHelperTemp.getInstance().setInt("STATIC_DATA_COLLECT", Util.getCurrDate());
            String url = jsonObj.optString("uploadUrl", "");
            String networkType = jsonObj.optString("networkType", "-1");
            // messageSize is tripled before use, e.g. 100 becomes 300; crash uploads do the same,
            // while data points multiply it by 6.
            int fileLimit = jsonObj.optInt("messageSize", 0) * 3;
            int reserve = jsonObj.optInt("reserveDays", 0);
            int uploadTime = jsonObj.optInt("uploadTime", 0);
            if (networkType.equals("-1") || isNetworkAllowed(networkType, Device.getNetType() + "")) {
                BehaviorCollector collector = new BehaviorCollector();
                collector.uploadBehavior(url, fileLimit, reserve, uploadTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateDataPointConfig(JSONObject jsonObj) {
        if (jsonObj == null) {
            return;
        }
        try {
            String networkType = jsonObj.optString("networkType", "-1");
            int messageSize = jsonObj.optInt("messageSize", 0) * 6;
            int reserveDays = jsonObj.optInt("reserveDays", 0);
            int uploadTime = jsonObj.optInt("uploadTime", 0);
            long uploadInterval = jsonObj.optLong("uploadLogInterval", 0L);
            // The network policy goes to BEvent as raw text, whereas the other uploads check it
            // here with isNetworkAllowed.
            BEvent.updateConfig(messageSize, reserveDays, uploadTime, networkType, uploadInterval);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadCrashLog(JSONObject jsonObj) {
        if (jsonObj == null) {
            return;
        }
        try {
            String url = jsonObj.optString("uploadUrl", "");
            String networkType = jsonObj.optString("networkType", "-1");
            int fileLimit = jsonObj.optInt("messageSize", 0) * 3;
            int reserve = jsonObj.optInt("reserveDays", 0);
            int uploadTime = jsonObj.optInt("uploadTime", 0);
            // The full crash config is stored before the network check, so it is kept even when
            // this run skips collection.
            SPHelperTemp.getInstance().setString("key_upload_crashlog", jsonObj.toString());
            if (networkType.equals("-1") || isNetworkAllowed(networkType, Device.getNetType() + "")) {
                CrashLogCollector collector = new CrashLogCollector();
                String logCachePath = PATH.getLogDir() + ".cshiz";
                // The collector gets the URL, size limit, upload time, a cache path in the log
                // directory and the reserve days, and is then handed to a new UploadRunner.
                collector.collect(AppTopics.EXCEPTION, url, fileLimit, uploadTime, logCachePath, reserve);
                new UploadRunner(collector);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Matches networkType, ignoring case, against each comma-separated policy token; e.g. policy
     * "1,3" allows "3" but not "2". A policy of only commas splits to no tokens and is compared
     * whole, and a policy that StringUtil.isEmpty reports empty allows nothing.
     */
    private boolean isNetworkAllowed(String policy, String networkType) {
        if (!StringUtil.isEmpty(policy)) {
            String[] tokens = policy.split(",");
            int length = tokens == null ? 0 : tokens.length;
            if (length != 0) {
                for (int i = 0; i < length; ++i) {
                    if (tokens[i].equalsIgnoreCase(networkType)) {
                        return true;
                    }
                }
            } else {
                return policy.equalsIgnoreCase(networkType);
            }
        }
        return false;
    }

    /**
     * For each carrier object, the gateway "no" and template "templet" are stored together only
     * when both are non-empty, so a half-filled entry keeps the old pair. The JSON key "mobile" is
     * saved under the cmcc suffix, and parse errors are swallowed.
     */
    private void saveLoginSmsConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            JSONObject cfg = new JSONObject(config);
            JSONObject unknow = cfg.optJSONObject("unknow");
            JSONObject cmcc = cfg.optJSONObject("mobile");
            JSONObject unicom = cfg.optJSONObject("unicom");
            JSONObject telecom = cfg.optJSONObject("telecom");
            if (unknow != null) {
                String gateway = unknow.optString("no");
                String template = unknow.optString("templet");
                if (!TextUtils.isEmpty(gateway) && !TextUtils.isEmpty(template)) {
                    SPHelper.getInstance().setString("login_sms_channel_unknow", gateway);
                    SPHelper.getInstance().setString("login_sms_format_unknow", template);
                }
            }
            if (cmcc != null) {
                String gateway = cmcc.optString("no");
                String template = cmcc.optString("templet");
                if (!TextUtils.isEmpty(gateway) && !TextUtils.isEmpty(template)) {
                    SPHelper.getInstance().setString("login_sms_channel_cmcc", gateway);
                    SPHelper.getInstance().setString("login_sms_format_cmcc", template);
                }
            }
            if (unicom != null) {
                String gateway = unicom.optString("no");
                String template = unicom.optString("templet");
                if (!TextUtils.isEmpty(gateway) && !TextUtils.isEmpty(template)) {
                    SPHelper.getInstance().setString("login_sms_channel_unicom", gateway);
                    SPHelper.getInstance().setString("login_sms_format_unicom", template);
                }
            }
            if (telecom != null) {
                String gateway = telecom.optString("no");
                String template = telecom.optString("templet");
                if (!TextUtils.isEmpty(gateway) && !TextUtils.isEmpty(template)) {
                    SPHelper.getInstance().setString("login_sms_channel_telecom", gateway);
                    SPHelper.getInstance().setString("login_sms_format_telecom", template);
                }
            }
        } catch (Exception e) {
        }
    }

    private void applyDnsConfig(String dnsJson) {
        ConcurrentHashMap<String, List<InetAddress>> dnsConfig = parseDnsConfig(dnsJson);
        if (dnsConfig != null) {
            DnsResolver.setIpListCache(dnsConfig);
            SPHelper.getInstance().setString("dns_config", dnsJson);
        }
    }

    /**
     * value is a JSON array string of objects with domain and ips, and sign must verify against it
     * with the embedded RSA public key before anything is used. Returns null for a missing or
     * empty value or sign, a failed check, or any parse error.
     */
    public static ConcurrentHashMap<String, List<InetAddress>> parseDnsConfig(String responseBody) {
        try {
            JSONObject responseJson = new JSONObject(responseBody);
            String value = responseJson.getString("value");
            String sign = responseJson.getString("sign");
            ConcurrentHashMap<String, List<InetAddress>> addressMap = new ConcurrentHashMap<>();
            if (TextUtils.isEmpty(value) || TextUtils.isEmpty(sign)) {
                return null;
            }
            boolean isAuthorized = RsaUtils.verify(value, sign,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCAqSnnZ9BVOZjIMTkATIn29nM0hLOsQsXlPbqrGE4CUmDCncVBHdkfEIF73tSKjhYfLuPH1gDtHRKeCC1DQ4uYJL83oeHtXSldGUlfuv9rh0Q/2Hxl3iG8TUc1drTKTZFfkQWWseTb3vAx8Ggse9xZNTjI6enOEjNyGlAIF+RKrwIDAQAB");
            if (!isAuthorized) {
                return null;
            }
            JSONArray domains = new JSONArray(value);
            // Domains with no name or no ips array are skipped; IPs that fail
            // StringUtil.isIpAddress or InetAddress.getByName are dropped, so a domain can map to
            // an empty list. A repeated domain keeps its last list.
            for (int i = 0; i < domains.length(); ++i) {
                JSONObject domainJson = domains.getJSONObject(i);
                if (domainJson != null) {
                    String domainName = domainJson.optString("domain");
                    JSONArray ipArray = domainJson.optJSONArray("ips");
                    if (!TextUtils.isEmpty(domainName) && ipArray != null) {
                        ArrayList<InetAddress> addressList = new ArrayList<>();
                        for (int j = 0; j < ipArray.length(); ++j) {
                            String ip = ipArray.optString(j);
                            if (!TextUtils.isEmpty(ip) && StringUtil.isIpAddress(ip)) {
                                try {
                                    InetAddress address = InetAddress.getByName(ip);
                                    addressList.add(address);
                                } catch (Exception e) {
                                    LOG.E("http", "DNSConfig error:" + ip + "|" + e.getMessage());
                                }
                            }
                        }
                        addressMap.put(domainName, addressList);
                    }
                }
            }
            return addressMap;
        } catch (Exception e) {
            return null;
        }
    }
}
