/*
 * Single-method listener that receives two boolean flags on a state change.
 */
package com.torbedor.iReader.account;

public abstract interface BindStateListener
{
  public abstract void onStateChanged(boolean paramBoolean1, boolean paramBoolean2);
}
