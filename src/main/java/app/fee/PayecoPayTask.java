/*
 * Runs a payment through the Payeco plugin. parseJson keeps the server's res string as the
 * request. execute posts 632 and passes that string, with the package name, to
 * PayecoPluginPayIn.doPay on the current activity. The plugin's answer comes back through
 * PayecoPayCallback to handleResult, which announces success or failure with a broadcast.
 */
package app.fee;

import android.content.Intent;

import com.payeco.android.plugin.PayecoPluginPayIn;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayecoPayTask extends FeeOrderBase {
    
    private String payResult;
    
    @Override
    public boolean parseJson(JSONObject json) {
        boolean flag = false;
        try {
            this.payResult = json.getString("res");
            
            flag = true;
        } catch (Exception ex) {
            LOG.E("FeePayeco", "payeco order fail");
        }
        return flag;
    }
    
    @Override
    public void execute() {
        try {
            APP.sendEmptyMessage(632);
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("Environment", "01");
            paramsMap.put("upPay.Req", this.payResult);
            paramsMap.put("thePackageName", APP.getPackageName());
            PayecoPluginPayIn.doPay(APP.getCurrActivity(), paramsMap, new PayecoPayCallback(this));
        } catch (Exception e) {
        }
    }

    final void handleResult(String resultStr, String errCode, String errMsg) {
        boolean success = false;
        // A null or "0000" error code lets the result be parsed; success needs respCode "0000" and
        // Status "02", so e.g. respCode "0000" with Status "01", or unparsable JSON, broadcasts
        // the failure action.
        if (errCode == null || errCode.equals("0000")) {
            try {
                JSONObject json = new JSONObject(resultStr);
                String respCode = json.getString("respCode");
                String status = json.getString("Status");
                if ("0000".equals(respCode)) {
                    if ("02".equals(status)) {
                        success = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        if (success) {
           APP.getAppContext().sendBroadcast(new Intent("com.torbedor.iReader.RECEIVER_FEE_PAYECO_OK"));
        } else {
            APP.getAppContext().sendBroadcast(new Intent("com.torbedor.iReader.RECEIVER_FEE_PAYECO_FAIL"));
        }
    }

}
