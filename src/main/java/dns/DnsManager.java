/*
 * Lazily created singleton that fetches a remote configuration from one of a fixed list of servers
 * and then rewrites request URLs with it. startCheckAsync runs CheckTask on a new thread, which
 * picks a random server and calls requestConf; CloudConfCallback fills config and resolvedHosts
 * when the reply arrives. resolveHost, getHostByIp and isResolvedIp work from resolvedHosts,
 * mapping a domain to one chosen IP and back. resolveIpByIndex and reverseResolveHost use the
 * per-type cdnBackups lists in config. Until a config is applied, the rewriting methods return
 * their input unchanged and isResolvedIp returns false.
 */
package dns;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.config.RemoteConfig;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.CacheHttpChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DnsManager
{

    public static final String TAG = "DnsManager";
    private static DnsManager instance;

    /**
     * The order here is the ring that failed requests walk through, starting from a random
     * position.
     */
    private DnsManager()
    {
        confServers.add("http://domain01.conf01.example/cloudconf/confs");
        confServers.add("http://domain02.conf01.example/cloudconf/confs");
        confServers.add("http://domain01.conf02.example/cloudconf/confs");
        confServers.add("http://domain01.conf03.example/cloudconf/confs");
        confServers.add("http://domain03.conf01.example/cloudconf/confs");
        confServers.add("http://domain02.conf02.example/cloudconf/confs");
        confServers.add("http://domain02.conf03.example/cloudconf/confs");
        confServers.add("http://domain03.conf03.example/cloudconf/confs");
        confServers.add("http://domain03.conf02.example/cloudconf/confs");
        confServers.add("http://domain04.conf01.example/cloudconf/confs");
    }

    /**
     * Double-checked locking: only the first caller constructs the instance, and later calls skip
     * the lock.
     */
    public static DnsManager getInstance()
    {
        if (instance == null)
        {
            synchronized (DnsManager.class)
            {
                if (instance == null)
                {
                    instance = new DnsManager();
                }
            }
        }
        return instance;
    }

    public void startCheckAsync()
    {
        // The check runs only in the process whose name equals the package name; any other process
        // of this app returns early.
        try
        {
            ActivityManager am = (ActivityManager) IreaderApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
            String currentProcessName = IreaderApplication.getInstance().getPackageName();
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : pids)
            {
                if (info.pid == pid && !info.processName.equals(currentProcessName))
                {
                    // 当前进程不是主进程，不做检查
                    LOG.d("not UI or norrevo process... " + currentProcessName);
                    return;
                }
            }
        } catch (Throwable t)
        {
            LOG.e(" get process info::", t);
        }

        Thread thread = new Thread(new CheckTask());
        CrashHandler.getInstance().wrapIgnoreThread(thread);
        thread.start();
    }

    /**
     * Math.random lies in [0, 1), so the result lies in 0 to bound - 1; for bound 10 and 0.57 it
     * gives 5.
     */
    int randomIndex(int bound)
    {
        return (int) (Math.random() * bound);
    }

    private ArrayList<String> confServers = new ArrayList<String>();

    private class CheckTask implements Runnable
    {
        @Override
        public void run()
        {
            LOG.v("startCheck");
            int randomIndex = randomIndex(confServers.size());
            // Resetting here gives each check its own budget of three retries in
            // CloudConfCallback.
            retryCount = 0;
            requestConf(randomIndex);
        }
    }

    public RemoteConfig getConfig()
    {
        return config;
    }

    /**
     * These three fields are package-private so that CloudConfCallback can update them;
     * resolvedHosts stays null until the first successful parse.
     */
    int retryCount = 0;
    RemoteConfig config;
    ConcurrentHashMap<String, String> resolvedHosts;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    void requestConf(int index)
    {
        // A fresh UUID makes each request URL distinct; the device parameter and app version are
        // sent alongside it.
        String randomStr = UUID.randomUUID().toString();
        CacheHttpChannel channel = new CacheHttpChannel();
        channel.setEventListener(new CloudConfCallback(this, index));
        // After retries, index may exceed the list size; the modulo wraps it, so 11 with ten
        // servers selects entry 1.
        String url = confServers.get(index % confServers.size()) + "?random=" + randomStr + "&p2=" + Device.deviceParam + "&p3="
                + Device.APP_UPDATE_VERSION;
        // The channel itself does not retry; retries happen only through CloudConfCallback moving
        // to another server.
        channel.setMaxRetries(0);
        channel.getSync(url);
    }

    public String resolveHost(String originUrl)
    {
        String replaceUrl = null;
        if (!TextUtils.isEmpty(originUrl) && resolvedHosts != null && resolvedHosts.size() != 0)
        {
            Uri uri = Uri.parse(originUrl);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host) && resolvedHosts.containsKey(host))
            {
                String ip = resolvedHosts.get(host);
                if (!TextUtils.isEmpty(ip))
                {
                    replaceUrl = originUrl.replace(host, ip);
                    LOG.e(replaceUrl);
                }
            }
        }

        return TextUtils.isEmpty(replaceUrl) ? originUrl : replaceUrl;
    }

    private static final int MAX_RETRY = 3;
    private static final String HTTP_PREFIX = "http://";

    /**
     * Picks the backup address at position index for the URL's host under the given type; index
     * must be at most MAX_RETRY - 1, that is 2.
     */
    public String resolveIpByIndex(String originUrl, String type, int index)
    {
        String result = null;
        if (!TextUtils.isEmpty(originUrl) && !TextUtils.isEmpty(type) && index <= (MAX_RETRY - 1)
                && config != null && config.cdnBackups != null && config.cdnBackups.size() != 0)
        {
            Uri uri = Uri.parse(originUrl);
            String host = uri.getHost();
            int port = uri.getPort();
            if (port != -1)
            {
                host += (":" + port);
            }
            if (!TextUtils.isEmpty(host) && config.cdnBackups.containsKey(type))
            {
                ConcurrentHashMap<String, CopyOnWriteArrayList<String>> map = config.cdnBackups.get(type);
                if (map != null && map.containsKey(host))
                {
                    CopyOnWriteArrayList<String> list = map.get(host);
                    if (list != null && list.size() >= (index + 1))
                    {
                        String ip = list.get(index);
                        if (!TextUtils.isEmpty(ip))
                        {
                            result = originUrl.replace(host, ip);
                        }
                    }
                }
            }
        }
        return TextUtils.isEmpty(result) ? originUrl : result;
    }

    /**
     * Returns host:port only when the URL carries a port, and null if parsing throws.
     */
    public String getHostWithPort(String url)
    {
        String result = null;
        try
        {
            Uri uri = Uri.parse(url);
            int port = uri.getPort();
            result = (port > 0 ? uri.getHost() + ":" + port : uri.getHost());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reverses resolveIpByIndex: it scans every host's backup list under the type and restores the
     * first host whose list contains the URL's host. The restored key may include a port.
     */
    public String reverseResolveHost(String originUrl, String type)
    {
        if (!TextUtils.isEmpty(originUrl) && !TextUtils.isEmpty(type) && config != null
                && config.cdnBackups != null && config.cdnBackups.size() != 0)
        {
            String host = Uri.parse(originUrl).getHost();
            if (config.cdnBackups.containsKey(type))
            {
                ConcurrentHashMap<String, CopyOnWriteArrayList<String>> map = config.cdnBackups.get(type);
                for (String h : map.keySet())
                {
                    CopyOnWriteArrayList<String> ips = map.get(h);
                    if (ips != null)
                    {
                        for (int i = 0; i < ips.size(); i++)
                        {
                            if (host.equals(ips.get(i)))
                            {
                                return originUrl.replace(host, h);
                            }
                        }
                    }
                }
            }
            return originUrl;
        } else
        {
            return originUrl;
        }
    }

    /**
     * 根据ip反解host
     */
    public String getHostByIp(String originUrl)
    {
        // The argument is compared as a whole rather than parsed as a URL, so it must be a bare IP
        // equal to a mapped value. On a match its domain is returned; otherwise the input comes
        // back unchanged.
        if (!TextUtils.isEmpty(originUrl) && resolvedHosts != null && resolvedHosts.containsValue(originUrl))
        {
            for (String host : resolvedHosts.keySet())
            {
                if (originUrl.equalsIgnoreCase(resolvedHosts.get(host)))
                {
                    return host;
                }
            }
            return originUrl;
        } else
        {
            return originUrl;
        }
    }

    /**
     * True when the URL's host is one of the IPs chosen for resolvedHosts, as in a URL already
     * rewritten by resolveHost.
     */
    public boolean isResolvedIp(String originUrl)
    {
        boolean result = false;
        if (!TextUtils.isEmpty(originUrl) && resolvedHosts != null)
        {
            Uri uri = Uri.parse(originUrl);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host) && resolvedHosts.containsValue(host))
            {
                result = true;
            }
        }
        return result;
    }

}
