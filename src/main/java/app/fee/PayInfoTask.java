package app.fee;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class PayInfoTask extends FeeOrderBase implements Serializable {
    
	private static final long serialVersionUID = 5053967986088364765L;
	
	/**
	 * Starts as "", so execute after a failed parse posts 617 with an empty string.
	 */
	private String payInfo = "";
    
    @Override
    public boolean parseJson(JSONObject json) {
        boolean flag = false;
        try {
        	this.payInfo = json.getString("Payinfo");
        	flag = true;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return flag;
    }
    
    @Override
    public void execute() {
    	// A URL is an order page, opened as 611; anything else is paid through the Alipay app as 617.
    	if (StringUtil.isUrl(this.payInfo)) {
			APP.sendMessage(611, this.payInfo);
		} else {
			APP.sendMessage(617, this.payInfo);
		}
    }
}
