/*
 * Sends two kinds of report. sendInitReport runs only when the stored date is not today and a
 * network is present. It issues a GET to the given URL with the common parameters and the channel.
 * When the phone number can be read and encrypted, it also adds that number RSA-encrypted with the
 * embedded public key. sendDelayedReport posts a LaunchStatRunnable to the application handler
 * with a two-second delay. sendLaunchStat posts a form whose "datapoint" field is a JSON object
 * with action_type set to launch.
 */
package app.bookshelf.sync;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.AccountUtil;
import com.torbedor.iReader.tools.RsaUtils;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.CacheHttpChannel;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 系统初始化数据上报
 * <p>
 * 当天未上报过时上报一次，包含用户手机号（RSA加密）和渠道信息
 */
public class SystemInitReporter {

    private static final String rsaPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDyfydO3AeznV8gJlS14todEm+tOoXwCK/Nc9zTLHWWgIzfp2L3etUCoBw6CGn4asgR1Das1WpG6Z9rVvYlQ4IyKcTsa+eDXmRdEj0tYuIeH7X1uDQ9O7i15QaJEGovP6hfHOGvNnUj2EdTVu8hWLPBkFmZchZdfQfZZWaF4XkOsQIDAQAB";

    /**
     * sendInitReport only reads this key; until the stored value counts as today, every call sends
     * another report.
     */
    private static final String initDateKey = "SYS_INIT_DATE";

    private static final String protocolDateKey = "zy_protocol_date";

    /**
     * 发送初始化数据上报（每天首次）
     */
    public static void sendInitReport(String urlString) {
        SPHelperTemp helper = SPHelperTemp.getInstance();
        // If the key was never stored, 0 is passed to Util.isToday.
        int saveDate = helper.getInt(initDateKey, 0);
        if (Util.isToday(saveDate)) {
            return;
        }

        // A net type of -1 is treated as no connection, and nothing is sent.
        if (Device.getNetType() == -1) {
            return;
        }

        CacheHttpChannel http = new CacheHttpChannel();
        http.setListener(new InitDateListener());

        String url = URL.appendURLParam(urlString);
        // The channel value is appended as is after the parameters that appendURLParam adds.
        String ch = "&package=" + Device.getChannel();
        url = url + ch;

        String phone = AccountUtil.getPhoneNumber(IreaderApplication.getInstance());
        if (!TextUtils.isEmpty(phone)) {
            // If the phone number is empty or encryption yields an empty string, the number is
            // left out of the URL.
            String encryptPhone = RsaUtils.encrypt(phone, rsaPublicKey);
            if (!TextUtils.isEmpty(encryptPhone)) {
                url = url + "&mobile_phone=" + encryptPhone;
            }
        }

        http.get(url);
    }

    /**
     * 延迟 2 秒发送启动数据上报
     */
    public static void sendDelayedReport(String urlString) {
        // Network state is checked only when the runnable is posted, not again when it runs two
        // seconds later.
        if (Device.getNetType() == -1) {
            return;
        }
        LaunchStatRunnable r = new LaunchStatRunnable(urlString);
        IreaderApplication.getInstance().getHandler().postDelayed(r, 2000L);
    }

    static void sendLaunchStat(String urlString) {
        CacheHttpChannel http = new CacheHttpChannel();
        http.setListener(new StatisticsListener());

        String url = URL.appendURLParam(urlString);

        HashMap<String, String> postParams = new HashMap<>();
        // Stays empty if building the JSON throws; the form is then posted without a datapoint
        // field.
        String launch = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("action_type", "launch");
            launch = obj.toString();
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(launch)) {
            postParams.put("datapoint", launch);
        }
        http.postWithForm(url, postParams);
    }
}
