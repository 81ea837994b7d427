/*
 * Holds a parsed remote configuration: the signature, domain replacement entries keyed by domain,
 * CDN backup hosts, and an optional HTTPS setting, all in public fields filled by ConfigParser.
 */
package app.config;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteConfig {
    public String sign;
    public ConcurrentHashMap<String, ReplaceDomain> replacedDomains;
    /**
     * The outer key is the file type, the inner key the domain, and the value that domain's
     * ordered backup list.
     */
    public ConcurrentHashMap<String, ConcurrentHashMap<String, CopyOnWriteArrayList<String>>> cdnBackups;
    public HttpsConfig httpsConfig;

    public static class ReplaceDomain{
        public String domain;
        public int replaceType;
        public CopyOnWriteArrayList<String> backups;
    }
    public static class CdnBackup{
        public String fileType;
        public String domain;
        public CopyOnWriteArrayList<String> backups;
    }
    public static class HttpsConfig{
        public boolean enabled;
        public ArrayList<String> domains;
    }
}
