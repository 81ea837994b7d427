/*
 * Implements the IAccountProvider binder interface, which lets other apps ask this account service
 * for the user name, a session signature, an auth code or an access token. Most calls first
 * identify the caller by package name and package signature. The token calls then either reuse a
 * per-app token cached in the "auth" preferences, or start AuthorActivity and block on
 * AccountService.tokenLock until woken, reading the outcome from AccountService.initialized and
 * AccountService.tokenCache. Every public method is synchronized, so while one token request
 * waits, other calls on this object wait behind it.
 */
package com.torbedor.iReader.account;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import com.torbedor.iReader.account.Login.ui.AuthorActivity;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

class AuthServiceImpl
  extends IAccountProvider.Stub
{
  final AccountService service;
  /**
   * Forwarded to AuthorActivity as the "showLogin" extra on each token request. setAutoLogin
   * changes it only for later requests.
   */
  private boolean showLogin = true;
  
  AuthServiceImpl(AccountService paramAccountService)
  {
    this.service = paramAccountService;
  }
  
  /**
   * Returns null when neither lookup finds the caller. Every caller-checked method then returns
   * null or false.
   */
  private final String getCallingPackageName()
  {
    String str = Util.getPackageNameByPid(service, getCallingPid());
    // fall back to the calling UID when the PID lookup finds nothing
    if ((str == null) && (Build.VERSION.SDK_INT > 20)) {
      return Util.getPackageNameByUidForZyGame(service, getCallingUid());
    }
    return str;
  }
  
  /**
   * Fills the token from the cached JSON entry for the app id only when all of these hold: the
   * entry's uid equals the current account signature for that app, its name and sign match the
   * calling package and its signature, and its expiry has not passed. Any exception, such as a
   * missing key or a null signature, leaves the result false.
   */
  private boolean restoreCachedAuth(String paramString1, String paramString2, String paramString3, AuthToken paramAuthToken)
  {
    boolean bool = false;
    try
    {
      String localString = service.getSharedPreferences("auth", 0).getString(paramString1, null);
      String str = Account.getInstance().getSignature(paramString1);
      if (!TextUtils.isEmpty(localString))
      {
        JSONObject localJSONObject = new JSONObject(localString);
        String str1 = localJSONObject.getString("uid");
        String str2 = localJSONObject.getString("name");
        String str3 = localJSONObject.getString("sign");
        String str4 = localJSONObject.getString("token");
        long l = localJSONObject.getLong("expires");
        if ((str.equals(str1)) && (paramString2.equals(str2)) && (paramString3.equals(str3)) && (l >= System.currentTimeMillis()))
        {
          paramAuthToken.setUid(str1);
          paramAuthToken.setToken(str4);
          // The stored expiry is absolute milliseconds, while the token takes the remaining
          // seconds. An entry expiring 90,000 ms from now gives 90.
          paramAuthToken.setExpire((l - System.currentTimeMillis()) / 1000L);
          bool = true;
        }
      }
    }
    catch (Exception localException) {}
    return bool;
  }
  
  /**
   * Writes the same entry shape that restoreCachedAuth reads, under the app id. It turns the
   * token's relative expiry in seconds into an absolute time: 3600 becomes now plus 3,600,000 ms.
   * Failures are swallowed and return false.
   */
  private boolean saveCachedAuth(String paramString1, String paramString2, String paramString3, AuthToken paramAuthToken)
  {
    boolean bool = false;
    try
    {
      SharedPreferences localSharedPreferences = service.getSharedPreferences("auth", 0);
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("name", paramString2);
      localJSONObject.put("sign", paramString3);
      localJSONObject.put("uid", paramAuthToken.getUid());
      localJSONObject.put("token", paramAuthToken.getToken());
      localJSONObject.put("expires", System.currentTimeMillis() + 1000L * paramAuthToken.getExpire());
      Util.setSetting(localSharedPreferences, paramString1, localJSONObject.toString());
      bool = true;
    }
    catch (Exception localException) {}
    return bool;
  }
  
  @Override
  public synchronized String getDeviceId(String paramString)
    throws RemoteException
  {
    String str = null;
    String localString = getCallingPackageName();
    if (localString != null)
    {
      String sign = Util.getPackageSignatureByPackageName(service, localString);
      // Only a caller whose package signature equals this fixed value gets the user name. Any
      // other caller gets null.
      if ((sign != null) && ("669f6cf679b3865988a6eb4173d0b909".equals(sign))) {
        str = Account.getInstance().getUserName();
      }
    }
    return str;
  }
  
  @Override
  public synchronized String getSession(String paramString)
    throws RemoteException
  {
    return Account.getInstance().getSignature(paramString);
  }
  
  @Override
  public synchronized String getUserInfo(String paramString)
    throws RemoteException
  {
    String str = null;
    String localString = getCallingPackageName();
    if (localString != null)
    {
      String sign = Util.getPackageSignatureByPackageName(service, localString);
      if ((sign != null) && ("7934ddf98821f51128f8cdeda3171277".equals(sign))) {
        // The auth code is fetched with the app id, the caller's package and its signature. This
        // check uses a different fixed value from the one in getDeviceId.
        str = new AuthCodeFetcher().fetchAuthCode(paramString, localString, sign);
      }
    }
    return str;
  }
  
  @Override
  public synchronized void setAutoLogin(boolean paramBoolean)
    throws RemoteException
  {
    showLogin = paramBoolean;
  }
  
  /**
   * When the boolean is false and a matching, unexpired cache entry exists, that entry answers at
   * once. Otherwise AuthorActivity runs with authFlag 1, and a resulting valid token is written
   * back to the cache.
   */
  @Override
  public synchronized boolean updateToken(String paramString, boolean paramBoolean, AuthToken paramAuthToken)
    throws RemoteException
  {
    boolean bool = false;
    String str = getCallingPackageName();
    if (str != null)
    {
      String sign = Util.getPackageSignatureByPackageName(service, str);
      if (sign != null) {
        if ((!paramBoolean) && (restoreCachedAuth(paramString, str, sign, paramAuthToken)))
        {
          bool = true;
        }
        else
        {
          Intent localIntent = new Intent(service, AuthorActivity.class);
          localIntent.setFlags(268435456);
          localIntent.putExtra("appId", paramString);
          localIntent.putExtra("packageSign", sign);
          localIntent.putExtra("packageName", str);
          localIntent.putExtra("showLogin", showLogin);
          localIntent.putExtra("authFlag", 1);
          service.startActivity(localIntent);
          // block until the authorization screen reports its result
          synchronized (AccountService.tokenLock)
          {
            try
            {
              // wait() releases only tokenLock, so this object's monitor stays held while blocked.
              // An interrupt skips reading initialized and leaves bool false.
              AccountService.tokenLock.wait();
              bool = AccountService.initialized;
            }
            catch (InterruptedException localInterruptedException)
            {
              localInterruptedException.printStackTrace();
            }
          }
          if (bool)
          {
            AuthToken localAuthToken = AccountService.tokenCache.get(paramString);
            // A cached token that is present but invalid still passes its error number back to the
            // caller.
            if ((localAuthToken != null) && (localAuthToken.isValid()))
            {
              paramAuthToken.setUid(localAuthToken.getUid());
              paramAuthToken.setToken(localAuthToken.getToken());
              paramAuthToken.setExpire(localAuthToken.getExpire());
              paramAuthToken.setErrorno(localAuthToken.getErrorno());
            }
            else if (localAuthToken != null)
            {
              paramAuthToken.setErrorno(localAuthToken.getErrorno());
            }
          }
          // Recomputed from the caller's token after the copy, so the return value reflects that
          // token's own validity.
          bool = paramAuthToken.isValid();
          if (bool) {
            saveCachedAuth(paramString, str, sign, paramAuthToken);
          }
        }
      }
    }
    return bool;
  }
  
  /**
   * Follows updateToken's launch-and-wait path but with authFlag 0. It always shows AuthorActivity
   * and never reads or writes the preferences cache.
   */
  @Override
  public synchronized boolean saveToken(String paramString, AuthToken paramAuthToken)
    throws RemoteException
  {
    boolean bool = false;
    String str = getCallingPackageName();
    if (str != null)
    {
      String sign = Util.getPackageSignatureByPackageName(service, str);
      if (sign != null)
      {
        Intent localIntent = new Intent(service, AuthorActivity.class);
        localIntent.setFlags(268435456);
        localIntent.putExtra("appId", paramString);
        localIntent.putExtra("packageSign", sign);
        localIntent.putExtra("packageName", str);
        localIntent.putExtra("showLogin", showLogin);
        localIntent.putExtra("authFlag", 0);
        service.startActivity(localIntent);
        // block until the authorization screen reports its result
        synchronized (AccountService.tokenLock)
        {
          try
          {
            AccountService.tokenLock.wait();
            bool = AccountService.initialized;
          }
          catch (InterruptedException localInterruptedException)
          {
            localInterruptedException.printStackTrace();
          }
        }
        if (bool)
        {
          AuthToken localAuthToken = AccountService.tokenCache.get(paramString);
          if ((localAuthToken != null) && (localAuthToken.isValid()))
          {
            paramAuthToken.setUid(localAuthToken.getUid());
            paramAuthToken.setToken(localAuthToken.getToken());
            paramAuthToken.setExpire(localAuthToken.getExpire());
            paramAuthToken.setErrorno(localAuthToken.getErrorno());
          }
          else if (localAuthToken != null)
          {
            paramAuthToken.setErrorno(localAuthToken.getErrorno());
          }
        }
        bool = paramAuthToken.isValid();
      }
    }
    return bool;
  }
  
  /**
   * Names the keys of the cached JSON entry, which restoreCachedAuth and saveCachedAuth write as
   * matching literals.
   */
  class AuthCacheKeys
  {
    public static final String KEY_EXPIRES = "expires";
    public static final String KEY_NAME = "name";
    public static final String KEY_SIGN = "sign";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_UID = "uid";
    
    AuthCacheKeys() {}
  }
}
