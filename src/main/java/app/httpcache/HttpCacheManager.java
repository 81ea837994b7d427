package app.httpcache;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.tools.MD5;
import com.torbedor.net.CacheHttpChannel;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * GET requests whose answers are kept in a folder: a request may first be answered from there
 * (readCache), and its network answer is stored for next time (saveCache).
 */
public class HttpCacheManager {
    private static final HttpCacheManager INSTANCE = new HttpCacheManager();

    private final Handler main = new Handler(Looper.getMainLooper());

    public static HttpCacheManager getInstance() {
        return INSTANCE;
    }

    public void request(final String url, String cacheDir, boolean readCache, final boolean saveCache,
                        final CacheType type, final HttpCallback callback) {
        final String key = MD5.getMD5(url);
        final File file = new File(cacheDir, "httpcache_" + key);
        if (readCache && file.isFile()) {
            String cached = read(file);
            if (cached != null) {
                deliver(callback, url, key, type, cached, HttpCallback.Source.CACHE);
            }
        }
        CacheHttpChannel channel = new CacheHttpChannel();
        channel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpTask task, int event, Object data) {
                if (event == 5) {
                    String body = data == null ? "" : data.toString();
                    if (saveCache) {
                        write(file, body);
                    }
                    deliver(callback, url, key, type, body, HttpCallback.Source.NET);
                } else if (event == 0) {
                    deliver(callback, url, key, null, null, HttpCallback.Source.NET);
                }
            }
        });
        channel.get(url);
    }

    private void deliver(final HttpCallback callback, final String url, final String key, final CacheType type,
                         final Object data, final HttpCallback.Source source) {
        if (callback == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onUIHttpEvent(url, key, type, data, source);
            }
        });
    }

    private static String read(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            while (off < bytes.length) {
                int n = in.read(bytes, off, bytes.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(bytes, 0, off, "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static void write(File file, String body) {
        OutputStream out = null;
        try {
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            out.write(body.getBytes("UTF-8"));
        } catch (IOException e) {
            file.delete();
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
