/*
 * Handles responses to a statistics request. An error message that mentions SSLHandshakeException
 * turns off HTTPS in the DNS manager's remote config, and one that also mentions
 * ExtCertPathValidatorException marks the phone-time tip as pending and shows it on the main tab.
 * Received data (event 5) resets phone_time_tip_never to false.
 */
package app.bookshelf.sync;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.globalDialog.PhoneTimeTip;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import app.config.RemoteConfig;
import dns.DnsManager;

final class StatisticsListener implements HttpEventListener {
    @Override
    public void onHttpEvent(HttpTask task, int eventType, Object object) {
        switch (eventType) {
            case 0: // error
                try {
                    // A payload that is not a String throws a ClassCastException, which the catch
                    // below handles by only logging the payload, or an empty string for null.
                    String ex = (String) object;
                    if (!TextUtils.isEmpty(ex) && ex.contains("SSLHandshakeException")) {
                        RemoteConfig config = DnsManager.getInstance().getConfig();
                        if (config != null && config.httpsConfig != null) {
                            config.httpsConfig.enabled = false;
                        }
                        if (ex.contains("ExtCertPathValidatorException")) {
                            PhoneTimeTip.pendingShow = true;
                            PhoneTimeTip.showOnMainTab(null);
                        }
                    }
                } catch (Throwable e) {
                    LOG.W("StatisticsAppStart", object == null ? "" : object.toString());
                }
                break;
            case 5: // data received
                SPHelperTemp.getInstance().setBoolean("phone_time_tip_never", false);
                break;
            default:
                break;
        }
    }
}
