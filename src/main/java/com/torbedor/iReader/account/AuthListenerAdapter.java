package com.torbedor.iReader.account;

import com.torbedor.iReader.thirdAuthor.AuthCallback;
import com.torbedor.iReader.thirdAuthor.AuthToken2;

class AuthListenerAdapter
  implements AuthCallback
{
  final ThirdPartyLoginHelper helper;
  
  AuthListenerAdapter(ThirdPartyLoginHelper paramThirdPartyLoginHelper)
  {
    helper = paramThirdPartyLoginHelper;
  }
  
  @Override
  public void onAuthResult(String paramString1, int paramInt, AuthToken2 paramAuthToken2, String paramString2)
  {
    helper.onAuthResult(paramString1, paramInt, paramAuthToken2, paramString2);
  }
}
