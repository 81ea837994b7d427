package com.torbedor.iReader.account;

/** 简单回调接口 */
public interface ResultListener
{
    /** 即将开始 */
    public void onStart();

    /** 结束 */
    public void onResult(boolean ret, int errno, String errMsg);
}
