package com.torbedor.iReader.account;

public abstract interface ZyeidCallback
{
  public abstract void onFinish();
  
  public abstract void onResult(boolean success, int code);
}
