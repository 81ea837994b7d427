/*
 * Reports the start and the outcome of a profile request, with the profile fields.
 */
package com.torbedor.iReader.account;

public interface ProfileListener
{
    public void onStart();

    public void onResult(boolean ret, String nick, int sex, String avatar, String phone, boolean bindMe, boolean mergeMe);
}
