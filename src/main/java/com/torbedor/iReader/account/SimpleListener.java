package com.torbedor.iReader.account;

/**
 * 简单回调接口
 */
public interface SimpleListener
{
    /**
     * 即将开始
     */
    public void onStart();
    
    /**
     * 结束
     * @param ret 执行结果
     * @param errno 错误代码
     */
    public void onResult(boolean ret, int errno);
    
}
