/*
 * Turns the result of an HTTP request into a success or failure report on an
 * Account.UserInfoCallback. Event type 0 reports failure. Type 5 carries the response body as a
 * string, and a JSON "code" of 200 logs the current account out before onSuccess. Any other code,
 * or JSON that cannot be parsed, reports failure, while an empty body reports nothing at all.
 */
package com.torbedor.iReader.account;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;
import com.torbedor.iReader.tools.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

class AccountHttpCallback
  implements HttpEventListener
{
  final Account account;
  final Account.UserInfoCallback callback;
  
  AccountHttpCallback(Account owner, Account.UserInfoCallback resultCallback)
  {
    account = owner;
    callback = resultCallback;
  }
  
  @Override
  public void onHttpEvent(HttpTask task, int type, Object data)
  {
    switch (type)
    {
    case 0:
      if (callback != null) {
        callback.onFailure();
      }
      break;
    case 5:
      {
        String str = (String)data;
        if (!StringUtil.isEmpty(str)) {
          try
          {
            // optInt yields 0 when "code" is absent, so such a body counts as a failure.
            if (new JSONObject(str).optInt("code") == 200)
            {
              // Logout runs before onSuccess, so the callback sees the account already signed out.
              Account.getInstance().logout();
              if (callback != null) {
                callback.onSuccess();
              }
              break;
            }
            if (callback != null) {
              callback.onFailure();
            }
          }
          catch (JSONException localJSONException)
          {
            if (callback != null) {
              callback.onFailure();
            }
            localJSONException.printStackTrace();
          }
        }
        break;
      }
    default:
      break;
    }
  }
}
