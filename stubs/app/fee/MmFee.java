package app.fee;

import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

/**
 * Stand-in for the China Mobile MM billing SDK (fee type "mm"), which cannot be had: the order is read, and paying it always
 * answers unpaid (message 602, the same as a failed payment).
 */
public class MmFee extends FeeOrderBase {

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
