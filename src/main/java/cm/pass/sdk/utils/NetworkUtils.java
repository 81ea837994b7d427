/*
 * Classifies the active connection and checks whether the SIM is ready and carries one of three
 * operator codes; LoginHelper uses both results to choose a login type.
 */
package cm.pass.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    /** Returns 0 for cmnet, 1 for cmwap, 2 for wifi or other mobile, 3 for no network. */
    public static int getNetworkType(Context context) {
        int netType = 3;

        try {
            // Any exception here keeps the initial result of 3.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo ni = manager.getActiveNetworkInfo();
            if (ni == null || !ni.isAvailable()) {
                netType = 3;
            } else {
                int nType = ni.getType();
                // ConnectivityManager type 1 is Wi-Fi and 0 is mobile; any other connection type
                // keeps 3 and is reported like no network.
                if (nType == 1) {
                    netType = 2;
                } else if (nType == 0) {
                    // For mobile, the extra info (the access point name) is compared in lower
                    // case, so "CMNET" gives 0; a null value gives 2.
                    String extraInfo = ni.getExtraInfo();
                    if (null != extraInfo) {
                        String lower = extraInfo.toLowerCase();
                        if (lower.equals("cmnet")) {
                            netType = 0;
                        } else if (lower.equals("cmwap")) {
                            netType = 1;
                        } else {
                            netType = 2;
                        }
                    } else {
                        netType = 2;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return netType;
    }

    public static boolean isCmccSim(Context context) {
        boolean is = false;
        TelephonyManager mTm = (TelephonyManager) context.getSystemService("phone");
        int airplaneMode = Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0);
        // Airplane mode returns false before the SIM is checked.
        if (airplaneMode == 1) {
            return false;
        } else {
            String op = mTm.getSimOperator();
            int simState = mTm.getSimState();
            // True only when the SIM state is ready and the operator code exactly matches one of
            // the three listed.
            if (simState == TelephonyManager.SIM_STATE_READY && (op.equals("46000") || op.equals("46002") || op.equals("46007"))) {
                is = true;
            }

            return is;
        }
    }
}
