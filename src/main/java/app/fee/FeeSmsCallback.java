/*
 * Sends a fee paid in several text messages, one after another. parseJson splits addresses and
 * contents on spaces into matching arrays, and each notifySuccess sends the entry at sendIndex and
 * then advances it. SerialSmsFeeCallback calls notifySuccess again, either directly or after the
 * confirm wait via message 606, and reaching past the last entry posts 602. Being Serializable
 * lets the object travel in that message's Bundle.
 */
package app.fee;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PhoneBindManager;
import com.torbedor.iReader.tools.LOG;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FeeSmsCallback extends FeeOrderBase implements Serializable {
    
	private static final long serialVersionUID = 5704536694389572697L;
	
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
            this.confirmWaitMs = json.getInt("ConfirmWait") * 1000;
            this.sendIndex = 0;
            flag = true;
        } catch (JSONException e) {
            LOG.E("json", "FeeSMS3 initFormJson error");
        }
        return flag;
    }
    
    @Override
    public void execute() {
        notifySuccess();
    }
    
    public void notifySuccess() {
    	if (sendIndex >= smsAddresses.length) {
    		APP.sendEmptyMessage(602);
    	} else {
    		PhoneBindManager.sendSms(
    			smsAddresses[this.sendIndex], 
    			smsContents[this.sendIndex], 
    			new SerialSmsFeeCallback(this), 
    			this, 
    			new SerialSmsFeeTimeout(this));
    		sendIndex++;
    	}
    }
    
}
