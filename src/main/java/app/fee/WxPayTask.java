/*
 * Pays through WeChat. parseJson posts 626, then takes payappid as the app id, falling back to the
 * stored weixin app key, and requires the other seven fields. execute sends a PayReq only when
 * WeChat is installed and reports an API level of at least 570425345; otherwise it shows a toast.
 * The progress dialog is hidden in every branch.
 */
package app.fee;

import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.thirdAuthor.ThirdAuthManager;
import com.torbedor.iReader.thirdAuthor.WeixinApiHelper;

import org.json.JSONObject;

public class WxPayTask extends FeeOrderBase {
    private String appId;
    private String appKey;
    private String nonceStr;
    private String packageValue;
    private String partnerId;
    private String prepayId;
    private String sign;
    private String timeStamp;
    
    @Override
    public boolean parseJson(JSONObject json) {
        // 626 goes out before any field is read, so it is posted even when parsing fails.
        APP.sendEmptyMessage(626);
        boolean flag = false;
        try {
        	// optString gives "" for an absent key, so the empty check covers both a missing and
        	// an empty payappid.
        	String str = json.optString("payappid");
        	if (TextUtils.isEmpty(str)) {
        		this.appId = ThirdAuthManager.getAppKey(APP.getAppContext(), "weixin");
        	} else {
				this.appId = str;
			}
            this.appKey = json.getString("appkey");
            this.nonceStr = json.getString("noncestr");
            this.packageValue = json.getString("packageStr");
            this.partnerId = json.getString("partnerid");
            this.prepayId = json.getString("prepayid");
            this.timeStamp = json.getString("timestamp");
            this.sign = json.getString("sign");
            flag = true;
        } catch (Exception e) {
        }
       
        return flag;
    }
    
    @Override
    public void execute() {
        IWXAPI wechatApi = WeixinApiHelper.getWeixinApi(APP.getAppContext());
        if (!wechatApi.isWXAppInstalled()) {
            APP.showToast(R.string.can_not_support_wx_pay2);
            APP.hideProgressDialog();
        } else if (wechatApi.getWXAppSupportAPI() >= 570425345) {
            PayReq request = new PayReq();
            request.appId = this.appId;
            request.partnerId = this.partnerId;
            request.prepayId = this.prepayId;
            request.nonceStr = this.nonceStr;
            request.timeStamp = this.timeStamp;
            request.packageValue = this.packageValue;
            request.sign = this.sign;
            wechatApi.sendReq(request);
            APP.hideProgressDialog();
        } else {
            APP.showToast(R.string.can_not_support_wx_pay1);
            APP.hideProgressDialog();
        }
    }
}
