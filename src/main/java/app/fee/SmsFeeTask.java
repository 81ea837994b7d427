/*
 * Sends one step of a multi-message SMS fee. parseJson splits addresses and contents on spaces and
 * takes the step to send from SendSmsIndex. execute sends that entry with SmsFeeCallback and
 * SmsFeeTimeout, or posts 602 when the index is past the end; sendIndex is never advanced here.
 */
package app.fee;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PhoneBindManager;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsFeeTask extends FeeOrderBase {
    
    public String[] smsAddresses;
    public String[] smsContents;
    public int sendIndex;
    public int confirmWaitMs;
    
    @Override
    public boolean parseJson(JSONObject json) {
        boolean flag = false;
        try {
            this.smsAddresses = json.getString("SmsAddress").split(" ");
            this.smsContents = json.getString("SmsContent").split(" ");
            this.sendIndex = Integer.parseInt(json.getString("SendSmsIndex"));
            // ConfirmWait arrives in seconds: 3 becomes 3000.
            this.confirmWaitMs = json.getInt("ConfirmWait") * 1000;
            flag = true;
        } catch (JSONException e) {
            LOG.E("json", "FeeSMS2 initFormJson error");
        }
        return flag;
    }
    
    @Override
    public void execute() {
        if (this.sendIndex >= smsAddresses.length) {
            APP.sendEmptyMessage(602);
        } else {
            PhoneBindManager.sendSms(smsAddresses[this.sendIndex], this.smsContents[this.sendIndex], 
            		new SmsFeeCallback(this), this, new SmsFeeTimeout(this));
        }
    }
}
