package com.torbedor.iReader.account;

/**
 * 平台登录接口
 */
public interface AuthListener
{
    
    /**
     * 即将开始登录
     */
    public void onStart();
    
    /**
     * 登录结束
     * @param ret 登录结果
     * @param errno 错误代码
     */
    public void onResult(boolean ret, int errno);
    
    /**
     * 登录无法进行
     */
    public void onError();
}
