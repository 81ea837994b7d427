/*
 * Receives Alipay share callbacks. onCreate hands the launch intent to AlipayAuthHelper's API,
 * which reports the result through onResp. onResp maps the error code to a toast string and tells
 * Share about a success. It then calls Share.recycle and finishes the activity. Requests are
 * ignored.
 */
package com.vellelor.iReaderFree.apshare;

import android.content.Intent;
import android.os.Bundle;

import com.alipay.share.sdk.openapi.BaseReq;
import com.alipay.share.sdk.openapi.BaseResp;
import com.alipay.share.sdk.openapi.IAPAPIEventHandler;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.thirdAuthor.AlipayAuthHelper;

/**
 * 支付宝回调
 *
 */
public class ShareEntryActivity extends ActivityBase implements IAPAPIEventHandler {
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        AlipayAuthHelper.getApi().handleIntent(intent, this);
    }

    public void onReq(BaseReq baseReq) {
    }

    public void onResp(BaseResp baseResp) {
        int error;
        // Codes −4, −3, −2 and 0 each map to their own string, and any other code maps to the
        // unknown-error string. Only 0 calls onShareApSuccess.
        switch (baseResp.errCode) {
            case -4:
                error = R.string.errcode_deny;
                break;
            case -3:
                error = R.string.errcode_send_fail;
                break;
            case -2:
                error = R.string.errcode_cancel;
                break;
            case 0:
                error = R.string.errcode_success;
                Share.getInstance().onShareApSuccess();
                break;
            default:
                error = R.string.errcode_unknown;
                break;
        }
        // recycle and the toast run for every code, success or not.
        Share.getInstance().recycle();
        APP.showToast(error);
        finish();
    }
}
