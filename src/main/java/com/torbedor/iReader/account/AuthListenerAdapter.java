/*
 * Adapts ThirdPartyLoginHelper to the AuthCallback interface by forwarding each authorization
 * result, unchanged, to the helper's package-private onAuthResult.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.thirdAuthor.AuthCallback;
import com.torbedor.iReader.thirdAuthor.ThirdAuthToken;

class AuthListenerAdapter
  implements AuthCallback
{
  final ThirdPartyLoginHelper helper;
  
  AuthListenerAdapter(ThirdPartyLoginHelper loginHelper)
  {
    helper = loginHelper;
  }
  
  @Override
  public void onAuthResult(String platform, int result, ThirdAuthToken token, String message)
  {
    helper.onAuthResult(platform, result, token, message);
  }
}
