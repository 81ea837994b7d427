/*
 * Five constants carrying no data beyond their names and order.
 */
package com.torbedor.iReader.account;

/**
 * 登录展示步骤
 */
public enum LoginStep
{
    LOGIN,
    CHANGE_PWD,
    BIND_PHONE,
    NEED_VERIFY,
    NEED_BIND;
}
