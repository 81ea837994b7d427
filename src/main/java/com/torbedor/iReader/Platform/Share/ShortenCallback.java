/*
 * Receives the result of the Weibo short-URL request and either continues sharing with the
 * shortened link or reports a network failure. A type-11 response whose error_code is 10006 clears
 * the stored Weibo account and suppresses later failure reports.
 */
package com.torbedor.iReader.Platform.Share;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.thirdAuthor.ThirdAuthManager;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.NetCallback;
import com.torbedor.net.ResultInfo;

import org.json.JSONObject;

class ShortenCallback implements NetCallback{

    final WeiboShare owner;
    /**
     * Set by the error_code 10006 branch; once it is true, type 0 results and empty short-URL
     * results no longer report a failure.
     */
    boolean tokenInvalid;

    public ShortenCallback(WeiboShare manager) {
        super();
        this.owner = manager;
        this.tokenInvalid = false;
    }

    @Override
    public void onResult(int type, Object data) {
        switch (type) {
            case 5:
                String result = (String) data;
                String shorten = owner.parseShortUrl(result);
                // With no short URL this case falls through into case 0, which reports the
                // network-error failure unless tokenInvalid is set.
                if (!StringUtil.isEmpty(shorten)) {// 如果短网址为非空就用短网址
                    owner.shareUrl = shorten;
                    owner.shareContent();
                    break;
                }
            case 0:
                if (!this.tokenInvalid) {
                    String failStr = owner.context == null ? APP.getString(R.string.tip_net_error) : owner.context
                            .getString(R.string.tip_net_error);
                    owner.onShareFailure(2, failStr);
                }
                break;
            case 11:

                try{
                    ResultInfo netData =  (ResultInfo) data;
                    // Parsing problems, including a payload that is not a ResultInfo, are caught
                    // and only logged.
                    JSONObject jsonObject = new JSONObject(netData.message);
                    int error_code = jsonObject.optInt("error_code");
                    if(error_code == 10006){
                        tokenInvalid = true;
                        APP.showToast("授权信息丢失，请重新授权");
                        ThirdAuthManager.clearAccount(owner.context, "weibo");
                    }
                } catch (Throwable t){
                    t.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
