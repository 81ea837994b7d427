/*
 * Receives download broadcasts on one process-wide instance and relays each of them two ways. A
 * registered DownloadListener gets a JSON object holding the book id and a status name, built in
 * dispatchStatus. A weakly held CustomWebView gets, through WebJsBridge, either an app status for
 * install broadcasts or the raw extras for the rest. register must be called with a context before
 * broadcasts arrive; setListener and setWebView can be called at any time.
 */
package com.torbedor.iReader.fileDownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;

import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.tools.StringUtil;

import app.download2.WebJsBridge;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class DownloadReceiver extends BroadcastReceiver {

    /**
     * Created lazily by getInstance. register and unregister pass this instance to the context.
     */
    private static DownloadReceiver instance;

    public synchronized void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Read and written under the receiver's lock, which dispatchStatus also holds. This lets
     * onReceive see a listener that was set from another thread.
     */
    private DownloadListener listener;


    public void setWebView(CustomWebView mView) {
        webView = new WeakReference<CustomWebView>(mView);
    }

    /**
     * A weak reference, so the receiver does not keep the web view alive. Once the reference is
     * cleared, onReceive skips the web view step.
     */
    private WeakReference<CustomWebView> webView;

    /**
     * Double-checked locking on the class object stops threads that race on first use from making
     * a second instance.
     */
    public static final DownloadReceiver getInstance() {
        if (instance == null) {
            synchronized (DownloadReceiver.class) {
                if (instance == null) {
                    instance = new DownloadReceiver();
                }
            }
        }
        return instance;
    }

    private DownloadReceiver() {
        webView = null;
    }

    /**
     * Listens for eight download actions. A registration failure is printed and otherwise ignored.
     */
    public final void register(Context mContext) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.torbedor.iReader.download.Wait");
            filter.addAction("com.torbedor.iReader.download.Start");
            filter.addAction("com.torbedor.iReader.download.Pause");
            filter.addAction("com.torbedor.iReader.download.Error");
            filter.addAction("com.torbedor.iReader.download.Finish");
            filter.addAction("com.torbedor.iReader.download.Cancel");
            filter.addAction("com.torbedor.iReader.download.Change");
            filter.addAction("com.torbedor.iReader.download.Install");
            mContext.registerReceiver(instance, filter);
        } catch (Exception mException) {
            mException.printStackTrace();
        }
    }

    public final void unregister(Context mContext) {
        if (instance != null) {
            try {
                mContext.unregisterReceiver(instance);
            } catch (Exception mException) {
                mException.printStackTrace();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (StringUtil.isEmpty(action)) {
            return;
        }

        // The listener step does not end the method, so the same broadcast also reaches the web
        // view.
        Bundle bundle = intent.getExtras();
        if (getListener() != null) {
            dispatchStatus(action, bundle);
        }

        // Install broadcasts need a non-empty packageName extra. Every other action needs extras,
        // which are handed to the web view unchanged.
        if (action.equals("com.torbedor.iReader.download.Install")) {// install callback

            if (webView == null || webView.get() == null) {
                return;
            }
            String packageName = intent.getStringExtra("packageName");
            if (StringUtil.isEmpty(packageName)) {
                return;
            }
            WebJsBridge.downloadCallbackHandler.sendAppStatus(webView.get(), packageName);

        } else {
            if (bundle == null || webView == null || webView.get() == null) {
                return;
            }
            WebJsBridge.dispatchDownloadCallback(webView.get(), action, bundle);
        }

    }

    /**
     * Broadcasts without a non-zero bookid are dropped. An action outside the list still reaches
     * the listener, with bookId but no status key.
     */
    synchronized private void dispatchStatus(String action, Bundle bundle) {
        int bookId = bundle.getInt("bookid", 0);
        if (bookId == 0) {
            return;
        }

        if (StringUtil.isEmpty(action)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bookId", bookId);
            if (action.equals("com.torbedor.iReader.download.Cancel")) {
                jsonObject.put("status", "download_cancel");
            } else if (action.equals("com.torbedor.iReader.download.Wait")) {
                jsonObject.put("status", "download_wait");
            } else if (action.equals("com.torbedor.iReader.download.Start")) {
                jsonObject.put("status", "download_start");
            } else if (action.equals("com.torbedor.iReader.download.Pause")) {
                jsonObject.put("status", "download_pause");
            } else if (action.equals("com.torbedor.iReader.download.Error")) {
                jsonObject.put("status", "download_error");
            } else if (action.equals("com.torbedor.iReader.download.Finish")) {
                jsonObject.put("status", "download_finish");
            } else if (action.equals("com.torbedor.iReader.download.Change")) {
                // Example: with lastUpdateTime at 1000, a change at 1400 or at exactly 1500 is
                // dropped. A change at 1501 is sent and becomes the new mark. Other actions
                // neither wait for this mark nor move it.
                float percent = bundle.getFloat("percent", 0.0F);
                jsonObject.put("status", "download_change");
                jsonObject.put("data", percent);
                // progress updates are throttled to one per 500 ms
                long current = SystemClock.uptimeMillis();
                if (current <= lastUpdateTime + 500L) {
                    return;
                }
                lastUpdateTime = current;

            }

            DownloadListener listener = getListener();
            if (listener != null) {
                listener.onDownloadStatus(jsonObject);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Uptime of the last progress update that was forwarded. It starts at 0, so the first change
     * goes through once uptime exceeds 500 ms.
     */
    protected long lastUpdateTime;

    private synchronized DownloadListener getListener() {
        return listener;
    }
}
