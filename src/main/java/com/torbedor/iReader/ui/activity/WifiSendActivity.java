/*
 * Runs the Wi-Fi book transfer screen. On creation it picks a layout from the current network
 * type; when a Wi-Fi IP is available it shows an http address on a fixed port, renders that
 * address as a QR code and starts the WifiServiceManager servers. A receiver for the app's
 * net-change broadcast and a WifiSendPresenter are registered alongside. Received files are
 * announced by a tip in the toolbar: the first file expands it, files arriving during an animation
 * are queued in pendingFiles, and message 214 keeps deferring the collapse while the presenter
 * reports pending files. onDestroy stops the servers and releases the receivers, messages and
 * animators.
 */
package com.torbedor.iReader.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.QrCodeEncoder;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.presenter.WifiSendPresenter;
import com.torbedor.iReader.ui.view.BaseView;

import wifi.transfer.WifiServiceManager;

import java.net.SocketException;
import java.util.LinkedList;
import java.util.List;

public class WifiSendActivity extends ActivityBase implements BaseView {
    /**
     * These are the modes passed to updateViewState; any other value leaves every view unchanged.
     */
    public static final int MODE_NO_WIFI = 0;
    public static final int MODE_WIFI_CONNECTED = 1;

    public RelativeLayout noWifiLayout;
    public RelativeLayout pcSendLayout;
    public RelativeLayout qrSendLayout;
    TextView titleView;
    public TextView httpIpNoWifiView;
    public TextView httpIpView;
    View receiveLayout;

    ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    AnimatorSet animatorSet;
    /**
     * Holds file names reported while an expand or text animation is running; it is created on
     * first need.
     */
    List<String> pendingFiles;

    private TextView copyView;
    /**
     * Registered in setupWifiState and unregistered in releaseWifiResources.
     */
    private BroadcastReceiver networkReceiver = new WifiStateReceiver(this);
    private WifiSendPresenter presenter;

    @Override
    public void setPresenter(Object presenter) {
        // The cast is unchecked, so an object that is not a WifiSendPresenter throws
        // ClassCastException.
        bindPresenter((WifiSendPresenter) presenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_sendbook);
        initViews();
        // Must run after initViews, because updateViewState writes to the views that initViews
        // looks up.
        setupWifiState();

        EventMapData data = new EventMapData();
        data.page_type = "transfer_wifi";
        data.page_name = "wifi传书";
        data.cli_res_type = "show";
        ArrayMap<String, String> extras = new ArrayMap<>();
        // Records whether the device was on Wi-Fi when the screen was shown, as the string "true"
        // or "false".
        extras.put("is_wifi", Device.getNetType() == 3 ? "true" : "false");
        data.ext = extras;
        Util.showEvent(data);

        bindPresenter(new WifiSendPresenter(this));
        this.presenter.registerReceivers(savedInstanceState);
    }


    private void initViews() {
        noWifiLayout = (RelativeLayout) findViewById(R.id.linWifiNotConnect);
        pcSendLayout = (RelativeLayout) findViewById(R.id.wifi_pc_sendbook);
        qrSendLayout = (RelativeLayout) findViewById(R.id.wifi_qr_sendbook);
        httpIpNoWifiView = (TextView) findViewById(R.id.httpip_no_wifi);
        httpIpView = (TextView) findViewById(R.id.httpip);
        receiveLayout = findViewById(R.id.wifi_receive_layout);
        copyView = (TextView) findViewById(R.id.copy);
        copyView.setOnClickListener(new WifiCopyClickListener(this));
        // The address text in the no-Wi-Fi layout gets its own click handler.
        httpIpNoWifiView.setOnClickListener(new WifiSendClickListener(this));
    }

    @Override
    public void assembleToolbar() {
        titleView = (TextView) mToolbar.findViewById(R.id.toolbar_title_id);
        titleView.setText(R.string.bookshelf_wifi_transfer);
        titleView.setTextColor(APP.getResources().getColor(R.color.white));
        mToolbar.setNavigationIcon(R.drawable.titlebar_navi_icon_white);

        int color = getResources().getColor(R.color.color_wifi_blue);
        mToolbar.setBackgroundColor(color);
    }

    @Override
    protected int getStatusBarBgColor() {
        return Color.TRANSPARENT;
    }

    private void setupWifiState() {
        // net type 3 means the device is on wifi
        int state = Device.getNetType() == 3 ? MODE_WIFI_CONNECTED : MODE_NO_WIFI;
        // The layout is set from the network state at creation, before the net-change receiver is
        // registered.
        updateViewState(state);

        registerNetworkReceiver();
    }

    private void releaseWifiResources() {
        unregisterNetworkReceiver();
        // Stopping the servers here pairs with the startServers call in updateViewState.
        WifiServiceManager.getInstance().stopServers();
    }

    public void updateViewState(int mode) {
        switch (mode) {
            case MODE_NO_WIFI:
                noWifiLayout.setVisibility(View.VISIBLE);
                pcSendLayout.setVisibility(View.GONE);
                qrSendLayout.setVisibility(View.GONE);
                copyView.setVisibility(View.INVISIBLE);
                httpIpView.setVisibility(View.GONE);
                break;
            case MODE_WIFI_CONNECTED:
                String httpUrl = buildHttpUrl();
                // Wi-Fi can be reported while no usable IP is found; that case falls back to the
                // no-Wi-Fi layout by recursing once with MODE_NO_WIFI.
                if (StringUtil.isEmpty(httpUrl)) {
                    updateViewState(MODE_NO_WIFI);
                    break;
                }
                noWifiLayout.setVisibility(View.GONE);
                pcSendLayout.setVisibility(View.VISIBLE);
                qrSendLayout.setVisibility(View.VISIBLE);
                copyView.setVisibility(View.VISIBLE);
                httpIpView.setVisibility(View.VISIBLE);
                httpIpView.setText(httpUrl);

                ImageView qrView = (ImageView) findViewById(R.id.qr_iv);
                Resources res = getResources();
                // The QR image uses 127 dp converted to pixels for both width and height.
                int size = Util.dipToPixel(res, 127);
                qrView.setImageBitmap(QrCodeEncoder.createQRImage(
                        httpUrl, size, size, res.getColor(R.color.color_wifi_blue), null, "/mnt/sdcard/a.jpg"));

                // Servers start each time this branch completes with a non-empty address.
                WifiServiceManager.getInstance().startServers();
                break;
        }
    }

    private String getLocalIpAddress() throws SocketException {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // Returns "" when Wi-Fi is not enabled or the IP is 0, and buildHttpUrl treats that as no
        // address.
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();

            if (ipAddress != 0) {
                // The integer address from WifiInfo is converted by Util.intToInet, and
                // getHostAddress gives its textual form.
                return Util.intToInet(ipAddress).getHostAddress();
            }
        }

        return "";
    }

    private String buildHttpUrl() {
        String url = "";
        try {
            String ipAddress = getLocalIpAddress();
            url = StringUtil.isEmpty(ipAddress) ? "" : "http://" + getLocalIpAddress() + ":10123";
        } catch (SocketException e) {
            // A SocketException leaves url empty, so the caller shows the no-Wi-Fi layout.
            e.printStackTrace();
        }

        return url;
    }

    @Override
    protected void onResume() {
        super.onResume();
        int color = getResources().getColor(R.color.color_wifi_blue);
        // Re-applies the blue toolbar background on every resume, matching assembleToolbar.
        mToolbar.setBackgroundColor(color);
        mToolbar.setTitleTextColor(APP.getResources().getColor(R.color.white));
    }

    @Override
    protected boolean isThemeToolbar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // The servers and the net-change receiver are released first. Pending 214 messages are
        // then removed so the collapse check cannot run after destruction, and any animators still
        // alive are cancelled.
        releaseWifiResources();

        super.onDestroy();
        this.presenter.unregisterReceivers();
        getHandler().removeMessages(214);
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    public void bindPresenter(WifiSendPresenter presenter) {
        this.presenter = presenter;
    }

    private void registerNetworkReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.torbedor.iReader.net.change");
            registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterNetworkReceiver() {
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false for other codes tells the caller the message was not handled here.
        boolean result = true;
        switch (msg.what) {
            case 213:
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("bookname", (String) msg.obj);
                BEvent.event("wifi_send01", map);
                // For message 213, msg.obj carries the book name logged with the event, and
                // feature task 13 is then added.
                TaskMgr.getInstance().addFeatureTask(13);
                break;
            case 214:
                scheduleReceiveHide();
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    public void showFileReceived(String fileName) {
        titleView.setVisibility(View.GONE);
        // First arrival: no expand animator exists yet and the tip is hidden. The layout is
        // widened over 600 ms from 40 dp to the toolbar width minus its first child's right edge
        // minus 30 dp. Example: a 1080 px toolbar, a child ending at 150 and 30 dp = 90 px gives
        // an end width of 840.
        if ((showAnimator == null && receiveLayout.getVisibility() != View.VISIBLE)) {
            TextView textView = (TextView) findViewById(R.id.wifi_receive_file);
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
            receiveLayout.setVisibility(View.VISIBLE);
            showAnimator = ValueAnimator.ofInt(
                    Util.dipToPixel(getResources(), 40),
                    mToolbar.getMeasuredWidth() - mToolbar.getChildAt(0).getRight() - Util.dipToPixel(getResources(), 30));
            showAnimator.setDuration(600);
            showAnimator.addUpdateListener(new WifiTipExpandListener(this, fileName));
            showAnimator.start();
        } else if ((showAnimator != null && showAnimator.isRunning())
                || (animatorSet != null && animatorSet.isRunning())) {
            if (pendingFiles == null) {
                pendingFiles = new LinkedList<>();
            }
            // While the expand or the text animation is still running, the name is queued instead
            // of shown.
            pendingFiles.add(fileName);
        } else {
            // The tip is already open and idle, so the new name is animated straight away.
            animateReceivedFile(fileName);
        }
    }

    public void scheduleReceiveHide() {
        if (!this.presenter.hasNoPendingFiles()) {
            // While files remain pending, the collapse is rechecked 4 s later by reposting 214,
            // and handleMessage routes that back here.
            getHandler().sendEmptyMessageDelayed(214, 4 * 1000);
        } else {
            int width = Util.dipToPixel(getResources(), 40);
            // The collapse uses the expand range in reverse, from the full width back to 40 dp,
            // over 600 ms.
            hideAnimator = ValueAnimator.ofInt(
                    mToolbar.getMeasuredWidth() - mToolbar.getChildAt(0).getRight() - Util.dipToPixel(getResources(), 30),
                    width
            );
            hideAnimator.setDuration(600);
            hideAnimator.addUpdateListener(new WifiTipCollapseListener(this));
            hideAnimator.start();
        }
    }

    public void animateReceivedFile(String fileName) {
        // Removing pending 214 messages keeps the tip open while this name is being shown.
        getHandler().removeMessages(214);

        TextView textView = (TextView) findViewById(R.id.wifi_receive_file);
        if (textView != null) {
            textView.setText(fileName);
            textView.setVisibility(View.VISIBLE);
            // The text slides up 100 px into place, and animator2 then holds it at 0.
            // AnimatorSet.setDuration applies 800 ms to each child, so the sequence spans 1600 ms.
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(textView, "translationY", 100, 0);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(textView, "translationY", 0, 0);

            animatorSet = new AnimatorSet();
            animatorSet.play(animator2).after(animator1);
            animatorSet.setDuration(800);
            animatorSet.start();
            // WifiTipAnimatorListener is notified as this sequence runs and ends.
            animatorSet.addListener(new WifiTipAnimatorListener(this));
        }
    }
}
