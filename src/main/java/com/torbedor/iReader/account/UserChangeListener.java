/*
 * Listener that receives a user's nickname and avatar URL when the user changes.
 */
package com.torbedor.iReader.account;

public abstract interface UserChangeListener
{
  public abstract void onUserChanged(String nickname, String avatarUrl);
}
