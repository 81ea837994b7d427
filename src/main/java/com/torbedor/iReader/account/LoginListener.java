package com.torbedor.iReader.account;

import android.os.Bundle;

/**
 * 登录接口
 */
public interface LoginListener
{
    /**
     * Bundle keys used in onResult extras.
     */
    String KEY_ERRNO  = "errno";
    String KEY_ERRMSG = "errmsg";
    String KEY_NICK   = "nick";
    String KEY_SEX    = "sex";
    String KEY_PHONE  = "phone";
    String KEY_AVATAR = "avatar";
    
    /**
     * 即将开始登录
     */
    public void onStart();
    
    /**
     * 登录结束
     * @param ret 登录结果
     * @param extra 传递的额外信息, 键见 KEY_* 常量
     */
    public void onResult(boolean ret, Bundle extra);
    
}
