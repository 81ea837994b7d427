package com.torbedor.iReader.account;

public abstract interface ExperienceSyncListener
{
  public abstract void onError(int code);
  
  public abstract void onStatsLoaded(ReadStatsCache stats);
  
  public abstract void onUserInfo(ExperienceUploadQueue queue);
}
