/*
 * Interface with a no-argument cancel signal and a completion that carries a boolean and a Bundle.
 * It also declares two key strings.
 */
package com.torbedor.iReader.account;

import android.os.Bundle;

public abstract interface AuthResultCallback
{
  public static final String KEY_ERRMSG = "errmsg";
  public static final String KEY_ERRNO = "errno";
  
  public abstract void onCancel();
  
  public abstract void onComplete(boolean paramBoolean, Bundle paramBundle);
}
