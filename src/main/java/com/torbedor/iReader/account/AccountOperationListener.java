package com.torbedor.iReader.account;

public abstract interface AccountOperationListener
{
  public abstract void onError(int paramInt);
  
  public abstract void onLoginResult(ReadStatsCache paramReadStatsCache);
  
  public abstract void onUserInfo(ExperienceUploadQueue paramExperienceUploadQueue);
}
