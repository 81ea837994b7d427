/*
 * Keeps a process-wide snapshot of connectivity read from ConnectivityManager: the connected flag,
 * wifi or mobile, the APN and the default proxy. init and onConnectionChanged both run
 * refreshConnStatus. It prefers a connected wifi network, then the first connected mobile network,
 * and otherwise works out from the old snapshot whether the link has dropped. Once init has
 * finished, any refresh that changes the connected flag, the type code or the type name is
 * reported to SocketThreadManager.
 */
package com.torbedor.norrevo.core;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Proxy;
import android.text.TextUtils;

import util.Logger;

public class NetworkHelper {

    private static final String TAG = "NetworkHelper";

    private static NetworkHelper instance = null;

    public static synchronized NetworkHelper getInstance() {
        if (instance == null) {
            instance = new NetworkHelper();
        }

        return instance;
    }

    private NetworkHelper() {

    }

    private boolean connected = false;
    private boolean wifiAvailable = false;

    private String apn = null;
    private boolean proxyEnabled = false;
    private String proxyHost = null;
    private int proxyPort = 0;
    /**
     * Type code set by getConnType: TYPE_WIFI for wifi or for mobile with a non-empty APN, -1
     * otherwise; resetStatus puts it back to TYPE_WIFI.
     */
    private int connType = TYPE_WIFI;
    /**
     * Set only by updateConnStatus and never cleared by resetStatus, so after a drop it still
     * holds the last network's type name.
     */
    private String typeName;

    public final static int TYPE_WIFI = 1;

    public static final String WIFI_TYPE = "wifi";
    public static final String MOBILE_TYPE = "mobile";


    boolean initialized = false;

    private ConnectivityManager connectivityManager = null;


    public void init() {
        Logger.info("init");
        if (!initialized) {
            refreshConnStatus();
            // Set after the first refresh, so that refresh never notifies SocketThreadManager; it
            // is set even when no ConnectivityManager could be got, and later init calls do
            // nothing.
            initialized = true;
        }
    }


    private void refreshConnStatus() {

        // The manager is fetched lazily from the configured context; while that context is null
        // every refresh returns at once and the snapshot keeps its old values.
        if (null == connectivityManager && NorrevoConfig.getInstance().getContext() != null) {
            Context ctx = NorrevoConfig.getInstance().getContext();
            connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        if (connectivityManager == null) {
            return;
        }

        boolean oldIsConnected = connected;
        int oldConnType = connType;
        String oldType = typeName;

        NetworkInfo wifiNetInfo = null;
        try {


            wifiNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        if (null != wifiNetInfo) {
            Logger.info("wifiNetInfo.getState()"
                    + wifiNetInfo.getState());
        } else {
            Logger.info("wifiNetInfo is NULL");
        }

        if (wifiNetInfo != null
                && wifiNetInfo.getState() == State.CONNECTED) {
            updateConnStatus(wifiNetInfo);
        } else {
            NetworkInfo[] netInfos = null;
            try {
                netInfos = connectivityManager.getAllNetworkInfo();
            } catch (Throwable tr) {
                tr.printStackTrace();
            }

            if (netInfos != null) {
                boolean valid = false;
                for (NetworkInfo info : netInfos) {
                    Logger.info("state:" + info.getState() + " type name:"
                            + info.getTypeName() + " apn:"
                            + info.getExtraInfo());
                    // Only the first connected entry whose type name is mobile is taken; other
                    // connected types are ignored on this path.
                    if (info.getState() == State.CONNECTED
                            && MOBILE_TYPE.equalsIgnoreCase(info
                            .getTypeName())) {
                        updateConnStatus(info);
                        valid = true;
                        break;
                    }
                }

                // no connected mobile network found: check whether the previous connection is gone
                if (!valid && connected) {
                    // Example: after wifi the APN was reset to null, so if wifi now reports
                    // CONNECTING rather than DISCONNECTED the APN test fails and the last branch
                    // still resets. For a mobile link the entry with the same APN is found, and
                    // the snapshot is cleared if it is DISCONNECTED or if no entry carries that
                    // APN.
                    if (wifiAvailable && wifiNetInfo != null
                            && wifiNetInfo.getState() == State.DISCONNECTED) {
                        resetStatus();
                    } else if (!TextUtils.isEmpty(apn)) {
                        boolean findByApn = false;
                        int len = netInfos.length;
                        for (int i = 0; i < len; i++) {
                            if (apn.equalsIgnoreCase(netInfos[i]
                                    .getExtraInfo())) {
                                findByApn = true;

                                if (netInfos[i].getState() == State.DISCONNECTED) {
                                    resetStatus();
                                }
                                break;
                            }
                        }

                        if (!findByApn) {
                            resetStatus();
                        }
                    } else {
                        resetStatus();
                    }
                }
            }
        }

        Logger.info("[[refreshConnStatus]] " + "oldIsConnected = " + oldIsConnected + " isConnected = " + connected);

        // A null type name on either side counts as a change, so while no network has ever been
        // recorded every refresh after init notifies.
        if (initialized
                && (oldIsConnected != connected
                || oldConnType != connType
                || (oldType == null || typeName == null || !oldType.equals(typeName)))) {

            SocketThreadManager.getInstance().onConnectionChanged(isConnected());
        }

        dumpLog();
    }

    private void resetStatus() {
        connected = false;
        wifiAvailable = false;
        apn = null;
        proxyEnabled = false;
        proxyHost = null;
        proxyPort = 0;
        connType = TYPE_WIFI;
    }

    private void dumpLog() {
        StringBuilder sb = new StringBuilder();

        sb.append("[[dumpLog]] ").append("isConnected: ").append(connected)
                .append(" connType:").append(connType)
                .append(" wifiAvailable:").append(wifiAvailable).append(" apn:")
                .append(apn).append(" proxyHost:").append(proxyHost)
                .append(" proxyPort:").append(proxyPort);
        Logger.info(sb.toString());
    }

    /**
     * The intent is not read; state is queried again from ConnectivityManager.
     */
    public void onConnectionChanged(Intent intent) {
        Logger.info("onConnChage");
        refreshConnStatus();
    }

    private void updateConnStatus(NetworkInfo info) {
        Logger.info("updateConnStatus");
        if (info != null) {
            // Any state other than CONNECTED or DISCONNECTED leaves the connected flag as it was.
            if (info.getState() == State.CONNECTED) {
                connected = true;
            } else if (info.getState() == State.DISCONNECTED) {
                connected = false;
            }

            if (connected) {
                String netTypeName = info.getTypeName();
                if (netTypeName != null) {
                    // Each branch clears the snapshot first so the other network type's fields,
                    // such as an old APN or proxy, do not survive a switch.
                    if (netTypeName.equalsIgnoreCase(WIFI_TYPE)) {
                        resetStatus();
                        wifiAvailable = true;
                        connected = true;
                        typeName= WIFI_TYPE;
                    } else if (netTypeName.equalsIgnoreCase(MOBILE_TYPE)) {
                        resetStatus();
                        connected = true;

                        apn = info.getExtraInfo();

                        proxyHost = Proxy.getDefaultHost();
                        proxyPort = Proxy.getDefaultPort();

                        // The proxy counts as enabled whenever a default host is reported; the
                        // port is stored as given.
                        proxyEnabled = proxyHost != null;
                        typeName= MOBILE_TYPE;
                    }
                }

                // A connected network whose type name is null or neither wifi nor mobile keeps the
                // earlier fields and only has this code recomputed.
                connType = getConnType();

            } else {
                resetStatus();
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public String getApn() {
        return apn;
    }

    public boolean isProxyEnabled() {
        return proxyEnabled;
    }

    public int getConnType() {
        // Example: on mobile with a non-empty APN this returns TYPE_WIFI (1), the same as wifi; on
        // mobile with a null or empty APN it returns -1.
        return (wifiAvailable || (apn != null && apn.length() > 0)) ? TYPE_WIFI
                : -1;
    }

    public boolean isConnTypeValid() {
        return connType == TYPE_WIFI;
    }

    public boolean isWifiAvailable() {
        return wifiAvailable;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

}
