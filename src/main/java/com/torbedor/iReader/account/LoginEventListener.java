/*
 * Network callback for an SMS login request that routes each result to the owning SmsLogin through
 * its thread holder. Event type 5 carries the server response as a string. A successful parse
 * sends MSG_SUCCESS to the login's handler, SMS_FAILURE_CODE resends the request, and any other
 * code reports failure. Types 5 and 0 act this way only when isCancelled() returns true and
 * otherwise report ERROR_NOT_SENT. Type 0 resends the request, and type 11 reports ERROR_UNKNOWN
 * only when isCancelled() is true.
 */
package com.torbedor.iReader.account;

import com.torbedor.net.NetCallback;

class LoginEventListener
  implements NetCallback
{
  final SmsLogin.SmsLoginThread holder;
  
  LoginEventListener(SmsLogin.SmsLoginThread loginThread)
  {
    this.holder = loginThread;
  }
  
  @Override
  public void onResult(int type, Object data)
  {
    switch (type)
    {
    default: 
      return;
    case 5: 
      if (!this.holder.login.isCancelled())
      {
        this.holder.login.onLoginFailed(SmsLogin.ERROR_NOT_SENT);
        return;
      }
      if (this.holder.login.parseLoginResponse((String)data))
      {
        this.holder.login.handler.sendEmptyMessage(SmsLogin.MSG_SUCCESS);
        return;
      }
      if (this.holder.login.errorCode == SmsLogin.SMS_FAILURE_CODE)
      {
        this.holder.sendRequest();
        return;
      }
      this.holder.login.onLoginFailed(this.holder.login.errorCode);
      return;
    case 0: 
      if (!this.holder.login.isCancelled())
      {
        this.holder.login.onLoginFailed(SmsLogin.ERROR_NOT_SENT);
        return;
      }
      this.holder.sendRequest();
      return;
    case 11: 
      if (this.holder.login.isCancelled())
      {
        this.holder.login.onLoginFailed(SmsLogin.ERROR_UNKNOWN);
      }
      return;
    }
  }
}
