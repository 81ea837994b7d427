/*
 * Keeps an order's whole JSON for one channel. execute acts only for the TCL channel, passing Tn
 * to launchTclPay, which fills a Bundle only while there is a current activity.
 */
package app.fee;

import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

public class TclPayTask extends FeeOrderBase {
    
    private JSONObject payObject;
    private String channel;
    
    public TclPayTask(String channel) {
        this.channel = channel;
    }
    
    @Override
    public boolean parseJson(JSONObject json) {
        this.payObject = json;
        // A null json gives false; TCL, in any case, needs a nonempty Tn. E.g. channel "tcl" with
        // Tn "" gives false, while channel "ALI" gives true whatever Tn holds.
        return this.payObject == null ? false : 
            !this.channel.equalsIgnoreCase("TCL") || !TextUtils.isEmpty(this.payObject.optString("Tn", ""));
    }
    
    @Override
    public void execute() {
        if (this.channel.equalsIgnoreCase("TCL")) {
            launchTclPay("00", this.payObject.optString("Tn", ""), null);
        }
    }
    
    private void launchTclPay(String ex_mode, String tn, String extra) {
        if (APP.getCurrActivity() != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("reqOriginalId", 2);
            bundle.putString("ex_mode", ex_mode);
            bundle.putString("tn", tn);
            bundle.putString("extra", extra);
        }
    }
}
