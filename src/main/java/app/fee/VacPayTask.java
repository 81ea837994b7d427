/*
 * Reads an order's fields from JSON: fifteen keys, all required, with money read as an int and
 * vacPay and otherPays as booleans. A missing or mistyped key ends the parse, and parseJson then
 * returns false, leaving the fields read before it set.
 */
package app.fee;

import org.json.JSONObject;

public class VacPayTask extends FeeOrderBase {
    private String appId;
    private String callbackUrl;
    private String company;
    private String cpCode;
    private String cpId;
    private String customCode;
    private String gameName;
    private String loginName;
    private int money;
    private String orderId;
    private String phone;
    private boolean vacPayEnabled;
    private String vacCode;
    private boolean otherPaysEnabled;
    private String buyDescription;
    
    @Override
    public boolean parseJson(JSONObject json) {
        boolean flag = false;
        try {
            this.orderId = json.getString("orderId");
            this.cpId = json.getString("cpId");
            this.cpCode = json.getString("cpCode");
            this.appId = json.getString("appId");
            this.vacCode = json.getString("vacCode");
            this.customCode = json.getString("customCode");
            this.callbackUrl = json.getString("callbackUrl");
            this.company = json.getString("company");
            this.gameName = json.getString("game");
            this.phone = json.getString("phone");
            // Android's JSONObject also coerces numeric strings, so "600" yields 600, and a
            // fractional value such as 6.5 is truncated to 6.
            this.money = json.getInt("money");
            this.buyDescription = json.getString("buyStr");
            this.vacPayEnabled = json.getBoolean("vacPay");
            this.otherPaysEnabled = json.getBoolean("otherPays");
            this.loginName = json.getString("loginName");
            flag = true;
        } catch (Exception e) {
        }
        return flag;
    }
    
    @Override
    public void execute() {
    }
}
