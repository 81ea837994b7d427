package com.torbedor.iReader.account;

import com.torbedor.iReader.thirdAuthor.AuthCallback;
import com.torbedor.iReader.thirdAuthor.ThirdAuthToken;

class AuthListenerAdapter
  implements AuthCallback
{
  final ThirdPartyLoginHelper helper;
  
  AuthListenerAdapter(ThirdPartyLoginHelper paramThirdPartyLoginHelper)
  {
    helper = paramThirdPartyLoginHelper;
  }
  
  @Override
  public void onAuthResult(String paramString1, int paramInt, ThirdAuthToken token, String paramString2)
  {
    helper.onAuthResult(paramString1, paramInt, token, paramString2);
  }
}
