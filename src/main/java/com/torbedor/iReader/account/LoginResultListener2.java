package com.torbedor.iReader.account;

public abstract interface LoginResultListener2
{
  public abstract void onFinish();
  
  public abstract void onResult(boolean paramBoolean, int paramInt);
}
