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
  
  public ThirdPartyLoginHelper(PlatformLogin paramPlatformLogin)
  {
    loginCallback = paramPlatformLogin;
  }
  
  final void onAuthResult(String paramString1, int paramInt, ThirdAuthToken token, String paramString2)
  {
    // platform code handed to the login callback
    int i = 0;
    if (paramString1.equals("weixin")) {
      i = 2;
    }
    switch (paramInt)
    {
    case 1:
      {
        String uid = token.uid;
        String accessToken = token.accessToken;
        String str = String.valueOf(token.expiresIn);
        LOG.I("Author", "authorType:" + paramString1 + " uid:" + uid + " expires:" + str);
        if (loginCallback != null) {
          loginCallback.login(paramString1, i, uid, accessToken, str);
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
  
  public void startThirdPartyAuth(Context paramContext, String paramString)
  {
    ThirdAuthManager.authorize(paramContext, paramString, authListener);
  }
}
