package com.torbedor.iReader.account;

/**
 * 可取消接口
 */
public interface Cancellable
{
    
    /**
     * 取消掉正在进行中耗时操作
     */
    public void onFinish();
    
    /**
     * 查询任务是否已取消
     */
    public boolean isCancelled();
    
}
