package app.fee;

import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

/**
 * Stand-in for the HuaFuBao SMS payment service (fee type "sms5"), which cannot be had: the order is read, and paying it always
 * answers unpaid (message 602, the same as a failed payment).
 */
public class HuaFuBaoFee extends FeeOrderBase {

    @Override
    public boolean parseJson(JSONObject json) {
        return json != null;
    }

    @Override
    public void execute() {
        APP.hideProgressDialog();
        APP.sendMessage(602, feeId, 0);
    }
}
