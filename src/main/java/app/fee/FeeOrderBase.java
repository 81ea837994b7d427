/*
 * Base for payment orders: a subclass fills itself from server JSON in parseJson, returning false
 * on failure, and execute starts the payment; showProgress shows a dialog that is cancelled
 * through FeeProgressCancelListener.
 */
package app.fee;

import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

public abstract class FeeOrderBase {
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    
    public int feeId;
    
    public void showProgress(String msg) {
        APP.ProgressCancelListener cancelListener = new FeeProgressCancelListener(this);
        APP.showProgressDialog(msg, cancelListener, null);
    }
    
    public abstract boolean parseJson(JSONObject json);

    public abstract void execute();
}
