/*
 * Turns a signed JSON config response into a RemoteConfig and, along the way, pushes DNS tables
 * into DnsResolver, saves the anti-hijack rules through SPHelper and sets NetworkMetricReporter's
 * static fields. The body's data is Base64 text whose decoded form must pass the signature check
 * before any section is read. Sections are handled in a fixed order, so shared state set by
 * earlier ones remains if a later one throws and null is returned.
 */
package app.net;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.RsaUtils;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.DnsResolver;

import app.config.RemoteConfig;
import app.netlog.NetworkMetricReporter;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigParser {
    /**
     * Returns null for empty input, a non-zero code, a failed signature check or any exception in
     * the main block; otherwise returns the filled config, whose httpsConfig stays null when
     * https_conf is absent.
     */
    public static RemoteConfig parseConfig(String response) {
        if (TextUtils.isEmpty(response)) return null;
        try {
            JSONObject outer = new JSONObject(response);
            int code = outer.getInt("code");
            if (code != 0) return null;
            JSONObject body = outer.getJSONObject("body");
            RemoteConfig config = new RemoteConfig();
            config.sign = body.optString("sign");
            String rawData = body.optString("data");
            rawData = new String(BASE64.decode(rawData),"utf-8");

            //校验签名
            String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCAqSnnZ9BVOZjIMTkATIn29nM0hLOsQsXlPbqrGE4CUmDCncVBHdkfEIF73tSKjhYfLuPH1gDtHRKeCC1DQ4uYJL83oeHtXSldGUlfuv9rh0Q/2Hxl3iG8TUc1drTKTZFfkQWWseTb3vAx8Ggse9xZNTjI6enOEjNyGlAIF+RKrwIDAQAB";
            // Verification runs on the decoded UTF-8 text with the key string above; a mismatch
            // returns null before DnsResolver, SPHelper or NetworkMetricReporter are touched.
            if(!RsaUtils.verify(rawData,config.sign,publicKey)){
                return null;
            }

            JSONObject inner = new JSONObject(rawData);
            //解析被替换的域名
            config.replacedDomains = new ConcurrentHashMap<>();
            // Entries are keyed by their domain, so a repeated domain keeps only the last entry.
            JSONArray siteArray = inner.optJSONArray("replacd_domains");
            if (siteArray != null) {
                for (int i = 0; i < siteArray.length(); i++) {
                    JSONObject siteObj = siteArray.getJSONObject(i);
                    RemoteConfig.ReplaceDomain site = new RemoteConfig.ReplaceDomain();
                    site.backups = new CopyOnWriteArrayList<>();
                    site.domain = siteObj.optString("domain");
                    site.replaceType = siteObj.optInt("replace_type");
                    JSONArray backupArray = siteObj.optJSONArray("backups");
                    // Each entry needs a backups array: optJSONArray gives null when it is absent,
                    // and the exception that follows sends the whole parse to the outer catch.
                    for (int k = 0; k < backupArray.length(); k++) {
                        site.backups.add(backupArray.optString(k));
                    }
                    config.replacedDomains.put(site.domain, site);
                }
            }
            //解析CDN
            config.cdnBackups = new ConcurrentHashMap<>();
            JSONObject cdnObj = inner.optJSONObject("cdn_backups");
            if (cdnObj != null) {
                JSONArray cdnArray = cdnObj.optJSONArray("items");
                if (cdnArray != null) {
                    for (int j = 0; j < cdnArray.length(); j++) {
                        JSONObject itemObject = cdnArray.getJSONObject(j);
                        CopyOnWriteArrayList<String> cdnSiteList = new CopyOnWriteArrayList<>();
                        String domain = itemObject.optString("domain");
                        String file_type = itemObject.optString("file_type");
                        // Groups by file type first; a type's inner map is made on its first item
                        // and reused. Example: items {js, a, [b, c]} and {js, d, [e]} give {js:
                        // {a: [b, c], d: [e]}}.
                        ConcurrentHashMap<String, CopyOnWriteArrayList<String>> cdnSite = config.cdnBackups.get(file_type);
                        if (cdnSite == null) {
                            cdnSite = new ConcurrentHashMap<>();
                            config.cdnBackups.put(file_type, cdnSite);
                        }
                        JSONArray backupArray = itemObject.optJSONArray("backups");
                        for (int k = 0; k < backupArray.length(); k++) {
                            cdnSiteList.add(backupArray.optString(k));
                        }
                        cdnSite.put(domain, cdnSiteList);
                    }
                }
            }
            //解析https
            JSONObject httpsConfJson = inner.optJSONObject("https_conf");
            if(httpsConfJson!=null){
                RemoteConfig.HttpsConfig httpsConfig = new RemoteConfig.HttpsConfig();
                // An https_conf object without enabled counts as enabled; domains stays null when
                // its array is absent.
                httpsConfig.enabled = httpsConfJson.optBoolean("enabled",true);
                JSONArray domainList = httpsConfJson.optJSONArray("domains");
                if(domainList!=null){
                    ArrayList<String> httpsDomains = new ArrayList<>();
                    for (int i = 0 ; i < domainList.length(); i++){
                        httpsDomains.add(domainList.optString(i));
                    }
                    httpsConfig.domains = httpsDomains;
                }
                config.httpsConfig = httpsConfig;
            }
            //解析域名映射DNS
            try {
                // This section has its own catch, so a bad item or an addr that cannot be resolved
                // only skips setting the host table, and parsing goes on with the next section.
                JSONObject httpDnsJson = inner.optJSONObject("http_dns");

                if(httpDnsJson!=null && httpDnsJson.optBoolean("enabled")){

                    JSONArray httpDns = httpDnsJson.optJSONArray("items");

                    ConcurrentHashMap<String, InetAddress> cacheMap = new ConcurrentHashMap<>();

                    for (int i = 0; i < httpDns.length(); i++) {
                        JSONObject item = httpDns.optJSONObject(i);
                        if (item != null) {
                            String domain = item.optString("domain");
                            String addr = item.optString("addr");
                            if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(addr)) {
                                cacheMap.put(domain, InetAddress.getByName(addr));
                            }
                        }
                    }
                    // setHostCache is not called when http_dns is absent or disabled, so such a
                    // config leaves the host table alone.
                    DnsResolver.setHostCache(cacheMap);

                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            //解析劫持解析规则
            JSONObject antiHijackDnsJson = inner.optJSONObject("anti_hijack");
            // anti_hijack addresses keep their listed order while base_dns below is shuffled; a
            // null result (section absent, disabled or malformed) skips both the cache update and
            // the save.
            ConcurrentHashMap<String,List<InetAddress>> dnsMap = parseDnsMap(antiHijackDnsJson,false);
            if(dnsMap!=null){
                DnsResolver.setIpListCache(dnsMap);
                // The raw section JSON, not the parsed map, is stored under dns_config.
                SPHelper.getInstance().setString("dns_config",antiHijackDnsJson.toString());
            }
            ConcurrentHashMap<String,List<InetAddress>> dnsMap2 = parseDnsMap(inner.optJSONObject("base_dns"),true);
            if(dnsMap2!=null){
                DnsResolver.setFallbackCache(dnsMap2);
            }

            //parse network metric config
            JSONObject nmConf = inner.optJSONObject("upload_network_metric");
            if(nmConf!=null){
                // enabled defaults to false; only when it is true is hostWhitelist replaced by a
                // fresh list of the domains entries, so turning reporting off leaves the previous
                // list as it was.
                NetworkMetricReporter.enabled = nmConf.optBoolean("enabled",false);
                if(NetworkMetricReporter.enabled){
                    NetworkMetricReporter.hostWhitelist = new ArrayList<>();
                    JSONArray wlArray = nmConf.optJSONArray("domains");
                    if(wlArray!=null){
                        for (int i = 0 ; i < wlArray.length();i++){
                            String host = wlArray.optString(i);
                            if(host!=null){
                                NetworkMetricReporter.hostWhitelist.add(host);
                            }
                        }
                    }
                }
            }

            return config;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the object is null or not enabled, or when anything throws, such as a
     * missing items array; an enabled section with no items gives an empty map.
     */
    public static ConcurrentHashMap<String,List<InetAddress>> parseDnsMap(JSONObject antiHijackDnsJson ,boolean shuffle){
        try {
            if(antiHijackDnsJson !=null && antiHijackDnsJson.optBoolean("enabled")){

                ConcurrentHashMap<String,List<InetAddress>> antiHijackMap = new ConcurrentHashMap<>();

                JSONArray antiHijackArray = antiHijackDnsJson.getJSONArray("items");

                for(int i = 0;i<antiHijackArray.length();i++){
                    JSONObject antiHijackObj = antiHijackArray.getJSONObject(i);
                    if(antiHijackObj!=null){
                        String domain = antiHijackObj.optString("domain");
                        JSONArray antiHijackIps = antiHijackObj.optJSONArray("addrs");
                        // Items with no domain or no addrs array are skipped; a later item with
                        // the same domain replaces the earlier list.
                        if(!TextUtils.isEmpty(domain) && antiHijackIps!=null){
                            List<InetAddress> inetAddresses = new ArrayList<>();
                            for (int j = 0 ; j < antiHijackIps.length();  j++) {
                                // Entries that are empty or rejected by StringUtil.isIp are
                                // dropped, and one that getByName still cannot parse is logged and
                                // skipped, so a domain may end with an empty list.
                                String ip = antiHijackIps.optString(j);
                                //检查是否ip
                                if(!TextUtils.isEmpty(ip) && StringUtil.isIp(ip)){
                                    try {
                                        inetAddresses.add(InetAddress.getByName(ip));
                                    } catch (Exception e) {
                                        LOG.E("http","DNSConfig error:"+ip+"|"+e.getMessage());
                                    }
                                }
                            }
                            //打乱地址顺序
                            if(shuffle){
                                Collections.shuffle(inetAddresses);
                            }
                            antiHijackMap.put(domain,inetAddresses);
                        }
                    }
                }
                return antiHijackMap;
            }
        } catch (Throwable e) {}

        return null;
    }
}
