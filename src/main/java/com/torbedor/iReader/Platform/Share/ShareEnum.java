/*
 * The share target channels; shareWeb falls back to NONE when nothing matches.
 */
package com.torbedor.iReader.Platform.Share;

public enum ShareEnum
{
    WEIBO, QQ, QQ_ZONE, WEIXIN, WEIXIN_FRIEND, SMS, ALIPAY, OTHER, NOTE,NONE;

}
