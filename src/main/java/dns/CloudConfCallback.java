/*
 * Receives the outcome of one configuration request made by DnsManager.requestConf and writes the
 * results back into that manager's package-level fields. On event 0 it asks the manager to try the
 * next server in its list. On event 5 with a String payload it parses a RemoteConfig and rebuilds
 * the host-to-IP table that the manager's resolve methods read.
 */
package dns;

import android.text.TextUtils;

import app.config.RemoteConfig;
import app.net.ConfigParser;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import java.util.concurrent.ConcurrentHashMap;

class CloudConfCallback implements HttpEventListener
{
    /**
     * index is the server position passed to requestConf; the next server is index + 1, which
     * requestConf wraps with a modulo.
     */
    final DnsManager owner;
    final int index;

    CloudConfCallback(DnsManager owner, int index)
    {
        super();
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onHttpEvent(HttpTask task, int what, Object obj)
    {
        switch (what)
        {
        case 0:
            // 请求失败时换下一个配置服务器重试
            if (owner.retryCount < 3)
            {
                owner.retryCount++;
                owner.requestConf(index + 1);
            }
            break;
        case 5:
            if (obj instanceof String)
            {
                RemoteConfig config = ConfigParser.parseConfig((String) obj);
                if (config != null)
                {
                    owner.config = config;

                    // The table is replaced rather than merged, so hosts absent from the new
                    // config stop resolving.
                    owner.resolvedHosts = new ConcurrentHashMap<String, String>();
                    for (String host : owner.config.replacedDomains.keySet())
                    {
                        RemoteConfig.ReplaceDomain replaceDomain = owner.config.replacedDomains.get(host);
                        // Only entries with replaceType 0 and at least one backup are mapped, with
                        // one backup picked at random per host.
                        if (replaceDomain != null && replaceDomain.replaceType == 0
                                && replaceDomain.backups != null && replaceDomain.backups.size() > 0)
                        {
                            String ip = replaceDomain.backups.get(owner.randomIndex(replaceDomain.backups.size()));
                            if (!TextUtils.isEmpty(ip))
                            {
                                owner.resolvedHosts.put(host, ip);
                            }
                        }
                    }
                }
            }
            break;
        default:
            break;
        }
    }
}
