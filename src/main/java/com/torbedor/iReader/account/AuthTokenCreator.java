/*
 * Parcelable creator that rebuilds an AuthToken through its Parcel constructor and allocates typed
 * AuthToken arrays.
 */
package com.torbedor.iReader.account;

import android.os.Parcel;
import android.os.Parcelable;

final class AuthTokenCreator
  implements Parcelable.Creator
{
  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return readToken(parcel);
  }
  
  @Override
  public Object[] newArray(int size)
  {
    return newTokenArray(size);
  }
  
  public AuthToken[] newTokenArray(int size)
  {
    return new AuthToken[size];
  }
  
  public AuthToken readToken(Parcel parcel)
  {
    return new AuthToken(parcel);
  }
}
