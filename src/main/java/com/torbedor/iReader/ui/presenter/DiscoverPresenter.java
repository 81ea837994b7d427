/*
 * Loads the discover channel list over HTTP with a cache and renders it. Per-channel red-point
 * badges are tracked in shared preferences. requestDiscover starts a CacheHttpChannel. Its cached
 * copy is offered to isCacheAvailable and its network response arrives in onHttpEvent. Both paths
 * parse through parseCache, which posts a DiscoverDataRunnable to render. The requesting and
 * cacheLoaded flags allow one request at a time and stop further requests after a network response
 * parses. An account listener registered in onCreate and removed in onDestroy resets the view on
 * account changes.
 */
package com.torbedor.iReader.ui.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.DiscoverFragment;
import com.torbedor.net.CacheChecker;
import com.torbedor.net.CacheHttpChannel;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import discover.DiscoverChannel;
import discover.DiscoverChannelList;
import discover.DiscoverUrls;

import java.util.Map;

import org.json.JSONException;

public class DiscoverPresenter extends FragmentPresenter<DiscoverFragment>
        implements CacheChecker, HttpEventListener {

    public static final String TAG = "DiscoverPresenter";
    private CacheHttpChannel httpTask;
    /**
     * True while a request is outstanding; onHttpEvent clears it on events 0 and 5.
     */
    private boolean requesting;
    private Activity activity;


    /**
     * Holds the most recently parsed list, which DiscoverDataRunnable reads; it is replaced
     * whenever a parse gets past the constructor.
     */
    DiscoverChannelList discoverData;
    /**
     * Only a network parse sets this, and it never resets, so after that requestDiscover sends
     * nothing more for this presenter.
     */
    boolean cacheLoaded;

    public DiscoverPresenter(DiscoverFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getView().getActivity();
        // Paired with the removal in onDestroy so the account singleton stops holding this
        // presenter once it is destroyed.
        Account.getInstance().addAccountChangeListener(accountListener);
    }

    @Override
    public void onDestroy() {
        Account.getInstance().removeAccountChangeListener(accountListener);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // An empty list is rendered first, so the view has content before cached or network
        // channels arrive.
        bindDiscoverData();
        requestDiscover();
    }

    /**
     * AccountRefreshRunnable also calls this on account change, which clears whatever channels
     * were shown.
     */
    final void bindDiscoverData() {
        getView().renderItems(new DiscoverChannelList());
    }

    @Override
    public void onResume() {
        // Runs on every resume; requestDiscover itself ignores the call while a request is pending
        // or after network data has loaded.
        requestDiscover();
        TaskMgr.getInstance().uploadTasks();
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        switch (msg.what) {
            // Handled only while the view is attached: it scrolls to the top, re-requests and logs
            // a tab-bar click. Otherwise the message falls through to the superclass.
            case 910030:
                if (isViewAttached()) {
                    getView().scrollToTop();
                    requestDiscover();
                    Map<String, String> mapAll = new ArrayMap<String, String>();
                    mapAll.put("page_type", "tab_bar");
                    mapAll.put("cli_res_type", "fn_tab");
                    mapAll.put("cli_res_id", "2");
                    mapAll.put("act_type", "top");
                    BEvent.clickEvent(mapAll, true, null);
                    result = true;
                }
                break;
        }

        if (!result) {
            result = super.handleMessage(msg);
        }

        return result;
    }

    /**
     * Channels with no url are ignored. After opening a channel, its focus id is saved under its
     * red-point key, so hasRedPoint is false for that same id.
     */
    public void processDiscoverData(DiscoverChannel channel) {
        if (TextUtils.isEmpty(channel.url)) {
            return;
        }

        openPluginUrl(Util.pinUrlParam(channel.url, "pca=discovery"));

        // 打开之后设置为已读
        if (channel.focus.isShow) {
            SPHelper.getInstance().setInt(getRedPointKey(channel), channel.focus.id);
        }
    }

    public void openPluginUrl(String url) {
        PageRouter.openUrl(activity, URL.appendURLParamNoSign(url), null);
    }

    /**
     * With nothing stored, the default 0 is compared: focus id 7 against 0 gives true, and after
     * processDiscoverData stores 7 it gives false.
     */
    public boolean hasRedPoint(String rpKey, DiscoverChannel.FocusInfo focus) {
        // 先判断是否显示
        return focus.isShow && SPHelper.getInstance().getInt(rpKey, 0) != focus.id;//判断新旧id
    }

    public String getRedPointKey(DiscoverChannel channel) {
        return "discover_red_point_" + channel.id;
    }

    public void requestDiscover() {
        if (!cacheLoaded && !requesting) {
            requesting = true;
            httpTask = new CacheHttpChannel();
            httpTask.setEventListener(this);
            httpTask.setCacheChecker(this);
            String v = URL.appendURLParamNoSign(DiscoverUrls.DISCOVERY_INDEX);
            // --- 和服务器交互的串
            httpTask.requestString(v, 11, 1);
        }
    }

    @Override
    public boolean isCacheAvailable(String cache) {
        // A cached string is accepted only if it parses without exceptions and has at least one
        // channel; cache parses never set cacheLoaded.
        return parseCache(cache, true);
    }

    /**
     * Shared by the cache and network paths, with rendering going through runOnUiThread. An empty
     * channel list returns false and renders nothing. A JSONCodeException is shown as a toast only
     * for network data.
     */
    private boolean parseCache(String cache, boolean fromHttpCache) {
        try {
            discoverData = new DiscoverChannelList(cache);
            if (!fromHttpCache) {
                cacheLoaded = true;
            }
            if (discoverData.channels.size() != 0) {
                IreaderApplication.getInstance().runOnUiThread(new DiscoverDataRunnable(this));
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JSONCodeException e) {
            e.printStackTrace();
            if (!fromHttpCache)
                APP.showToast(e.getMessage());
        }
        return false;
    }

    @Override
    public void onHttpEvent(HttpTask task, int event, Object obj) {
        // Both event 0 and event 5 clear requesting so a later requestDiscover can run; only event
        // 5 carries a response string to parse.
        switch (event) {
            case 0:
                requesting = false;
                break;

            case 5:
                requesting = false;
                String cache = (String) obj;
                this.parseCache(cache, false);
                break;
            default:
                break;
        }
    }

    /**
     * Created by the field initializer, so it already exists when onCreate registers it.
     */
    private IAccountChangeCallback accountListener = new AccountChangeListener(this);

}
