package com.torbedor.iReader.account;

public abstract interface UserChangeListener
{
  public abstract void onUserChanged(String paramString1, String paramString2);
}
