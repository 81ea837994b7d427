/*
 * Pays through the QQ wallet. parseJson reads TokenId and the signed fields of the Others object,
 * numbers the request from a counter seeded at random, and builds the open API for the appId.
 * execute checks that the QQ app is installed and supports the pay API, then fills a PayApi; if
 * its checkParams passes, it posts 631 and calls execApi. Each early exit, and the normal end,
 * hides the progress dialog.
 */
package app.fee;

import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.torbedor.iReader.app.APP;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class QQPayConstants extends FeeOrderBase {

    private int serialCounter;

    private String tokenId;

    private String nonce;

    private String timeStamp;

    private String bargainorId;

    private String pubAcc;

    private String pubAccHint;

    private String serialNumber;

    private String sig;

    private String sigType;

    // QQ钱包支付回调scheme
    private String callbackScheme;

    /**
     * Static: set by each parse and shared by every instance, so a later order's appId replaces it
     * for all.
     */
    public static String appId;

    private IOpenApi api;

    public QQPayConstants() {
        Random random = new Random();
        serialCounter = random.nextInt();
    }

    @Override
    public boolean parseJson(JSONObject json) {

        boolean flag = false;
        try {
            tokenId = json.getString("TokenId");
            JSONObject otherJson = json.getJSONObject("Others");
            appId = otherJson.getString("appId");
            pubAcc = otherJson.getString("pubAcc");
            pubAccHint = otherJson.getString("pubAccHint");
            nonce = otherJson.getString("nonce");
            bargainorId = otherJson.getString("bargainorId");
            timeStamp = otherJson.getString("timeStamp");
            sig = otherJson.getString("sig");
            sigType = otherJson.getString("sigType");

            // Post-increment: the first parse uses the random seed itself, and a second parse on
            // the same instance gets the next number.
            serialNumber = String.valueOf(serialCounter++);
            callbackScheme = "qwalletpaycom.vellelor.iReaderFree";

	    	// Built only after every field is read, so a failed first parse leaves api null and
	    	// execute stops at its first check.
	    	api = OpenApiFactory.getInstance(APP.getAppContext(), appId);

            flag = true;

        } catch (JSONException e) {

        }

        return flag;
    }

    @Override
    public void execute() {
        // Ends quietly, hiding only the dialog, when parsing did not supply a token, an app id and
        // an api.
        if (TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(appId) || api == null) {
            APP.hideProgressDialog();
            return;
        }

        // QQ支付未安装
         boolean isQQpayInstalled = api.isMobileQQInstalled();
        // QQ支付没有提供api接口
         boolean isQQpaySupportApi = api.isMobileQQSupportApi("pay");

        
        if (!isQQpayInstalled) {
            APP.showToast(R.string.can_not_support_qq_pay2);
            APP.hideProgressDialog();
            return;
        }

        if (!isQQpaySupportApi) {
            APP.showToast(R.string.can_not_support_qq_pay1);
            APP.hideProgressDialog();
            return;
        }

        try {
            PayApi payApi = new PayApi();
            payApi.appId = appId;
            payApi.serialNumber = serialNumber;
            payApi.callbackScheme = callbackScheme;
            payApi.tokenId = tokenId;
            payApi.pubAcc = pubAcc;
            payApi.pubAccHint = pubAccHint;
            payApi.nonce = nonce;
            // A non-numeric timeStamp throws here and is caught below, so nothing is sent, and the
            // dialog is still hidden after the try.
            payApi.timeStamp = Long.parseLong(timeStamp);
            payApi.bargainorId = bargainorId;
            payApi.sig = sig;
            payApi.sigType = sigType;

            // When checkParams fails, no request goes out and 631 is not posted.
            if (payApi.checkParams()) {
                APP.sendEmptyMessage(631);
                api.execApi(payApi);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        APP.hideProgressDialog();
    }
}
