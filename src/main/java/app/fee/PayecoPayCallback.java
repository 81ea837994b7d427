/*
 * Adapter for the Payeco plugin's pay callback: it logs the error code, message and result string,
 * then hands all three to the owning PayecoPayTask's handleResult.
 */
package app.fee;

import com.payeco.android.plugin.PayecoPluginPayCallBack;
import com.torbedor.iReader.tools.LOG;

class PayecoPayCallback implements PayecoPluginPayCallBack {
    final PayecoPayTask owner;

    PayecoPayCallback(PayecoPayTask task) {
        this.owner = task;
    }

    @Override
    public void callBack(String resultStr, String errCode, String errMsg) {
        LOG.I("FeePayeco", "errCode:" + errCode + "    errMsg:" + errMsg + "    resultStr:" + resultStr);
        this.owner.handleResult(resultStr, errCode, errMsg);
    }
}
