/*
 * Lists the places in the app from which a login can be started; the constants carry no data
 * beyond their names.
 */
package com.torbedor.iReader.account;

/**
 * 登录入口
 */
public enum LoginEntrance
{
    Unknow,
    Person,
    ExitApp,
    Cloud,
    QRCode,
    JSAuthor,
    JSSwitchUser,
    OpenAuthor,
    AppLock,
    OnlineShop,
    Welcome,
    JSChangePwd,
    JSBindPhone,
    MESSAGE,
    SEAT,
    SEARCH,
    ACCOUNTSAFE,
    SwitchUser,
    RESETSOFTPSW,
    ORDER,
    mLauncherBy,
    UserGift,
    CloudSync
}
