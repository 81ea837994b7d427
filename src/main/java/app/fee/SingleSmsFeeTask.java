/*
 * Pays with one text message: parseJson reads a single address and content without splitting them,
 * and execute sends them through PhoneBindManager's two-argument sendSms, so no callback or
 * timeout is attached here.
 */
package app.fee;

import com.torbedor.iReader.app.PhoneBindManager;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleSmsFeeTask extends FeeOrderBase {
    
    public String smsAddress;
    public String smsContent;
    
    @Override
    public boolean parseJson(JSONObject json) {
        boolean flag = false;
        try {
            this.smsAddress = json.getString("SmsAddress");
            this.smsContent = json.getString("SmsContent");
            flag = true;
        } catch (JSONException e) {
            LOG.E("json", "FeeSMS4 initFormJson error");
        }
        return flag;
    }
    
    @Override
    public void execute() {
        PhoneBindManager.sendSms(this.smsAddress, this.smsContent);
    }
}
