/*
 * Receives the result intent from the QQ pay open API, turns it into a success or failure
 * broadcast for the rest of the app, and then closes itself. The API handle created in onCreate is
 * reused in onNewIntent, so a result delivered to an already running instance goes through the
 * same onOpenResponse path.
 */
package com.torbedor.iReader.thirdplatform.qqpay.ui;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.online.OnlineHelper;

import app.fee.QQPayConstants;

public class ActivityQQPayResult extends ActivityBase implements IOpenApiListener {

    private IOpenApi openApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openApi = OpenApiFactory.getInstance(this, QQPayConstants.appId);
        // Without an API handle the result cannot be read, so the activity closes straight away.
        if (openApi != null) {
            openApi.handleIntent(getIntent(), this);
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest result.
        setIntent(intent);
        if (openApi != null) {
            openApi.handleIntent(intent, this);
        }
    }

    @Override
    public void onOpenResponse(BaseResponse response) {
        boolean isSuccess = false;
        int retCode = -1;
        String retMsg = null;
        // A null or non-pay response keeps retCode at -1, which maps to -9000 below.
        if (response != null && response instanceof PayResponse) {
            PayResponse payResponse = (PayResponse) response;
            retCode = payResponse.retCode;
            retMsg = payResponse.retMsg;
            isSuccess = payResponse.isSuccess();
        }
        if (isSuccess) {
            Intent intent = new Intent("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_OK");
            sendBroadcast(intent);
        } else {
            Intent intent = new Intent("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_FAIL");
            int payResult;
            // Codes -1 and -1004 both give -9000, -1011 gives -9001, and any other code, e.g. -2,
            // gives -8000.
            switch (retCode) {
                case -1:
                    payResult = -9000;
                    break;
                case -1004:
                    payResult = -9000;
                    break;
                case -1011:
                    payResult = -9001;
                    break;
                default:
                    payResult = -8000;
                    break;
            }
            intent.putExtra("KEY_PAY_RESULT_JSON", OnlineHelper.getPayResultJson(payResult));
            sendBroadcast(intent);
        }
        finish();
    }
}
