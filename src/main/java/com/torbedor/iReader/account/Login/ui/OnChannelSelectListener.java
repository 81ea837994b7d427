package com.torbedor.iReader.account.Login.ui;

/**
 * Names the login channels (LoginChannel) for the third-party buttons.
 */
public interface OnChannelSelectListener extends LoginChannelSelector {
}
