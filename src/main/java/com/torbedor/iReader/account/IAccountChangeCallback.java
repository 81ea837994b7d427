package com.torbedor.iReader.account;

/**
 * Told before and after the signed-in account changes (old and new user name).
 */
public interface IAccountChangeCallback {

    boolean onBeforeAccountChange(String before, String after);

    boolean onAfterAccountChange(String before, String after);
}
