/*
 * Connects a third-party authorization to a PlatformLogin. startThirdPartyAuth gives
 * ThirdAuthManager an adapter that routes the result back into onAuthResult. A result of 1 passes
 * the platform, a numeric platform code, the uid, the access token and the expiry to
 * PlatformLogin.login. Any other result reports failure to the login's listener, if one is set.
 */
package com.torbedor.iReader.account;

import android.content.Context;

import com.torbedor.iReader.thirdAuthor.AuthCallback;
import com.torbedor.iReader.thirdAuthor.ThirdAuthToken;
import com.torbedor.iReader.thirdAuthor.ThirdAuthManager;
import com.torbedor.iReader.tools.LOG;

public class ThirdPartyLoginHelper
{
  private AuthCallback authListener = new AuthListenerAdapter(this);
  private PlatformLogin loginCallback;
  
  public ThirdPartyLoginHelper(PlatformLogin login)
  {
    loginCallback = login;
  }
  
  final void onAuthResult(String platform, int result, ThirdAuthToken token, String message)
  {
    // platform code handed to the login callback
    int i = 0;
    // Only "weixin" maps to 2, and every other platform stays 0. A null platform throws a
    // NullPointerException here.
    if (platform.equals("weixin")) {
      i = 2;
    }
    switch (result)
    {
    case 1:
      {
        String uid = token.uid;
        String accessToken = token.accessToken;
        // The expiry is passed on as a decimal string, so 7200 becomes "7200".
        String str = String.valueOf(token.expiresIn);
        LOG.I("Author", "authorType:" + platform + " uid:" + uid + " expires:" + str);
        if (loginCallback != null) {
          loginCallback.login(platform, i, uid, accessToken, str);
        }
        break;
      }
    default:
      // refused or cancelled: the login's listener hears a failed login
      if ((loginCallback != null) && (loginCallback.listener != null)) {
        loginCallback.listener.onResult(false, AccountBase.ERROR_FAILED);
      }
      break;
    }
  }
  
  public void startThirdPartyAuth(Context context, String platform)
  {
    ThirdAuthManager.authorize(context, platform, authListener);
  }
}
