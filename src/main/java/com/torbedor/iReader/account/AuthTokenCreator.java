package com.torbedor.iReader.account;

import android.os.Parcel;
import android.os.Parcelable;

final class AuthTokenCreator
  implements Parcelable.Creator
{
  @Override
  public Object createFromParcel(Parcel paramParcel)
  {
    return readToken(paramParcel);
  }
  
  @Override
  public Object[] newArray(int paramInt)
  {
    return newTokenArray(paramInt);
  }
  
  public AuthToken[] newTokenArray(int paramInt)
  {
    return new AuthToken[paramInt];
  }
  
  public AuthToken readToken(Parcel paramParcel)
  {
    return new AuthToken(paramParcel);
  }
}
