package app.ad.view;

/**
 * <p>DialogCallback 接口用于广告的回调，获取广告的显示，关闭状态</p>
 */
public interface DialogCallback {
    /**
     * 广告加载完成
     */
    void onLoaded();

    /**
     * 广告展示
     */
    void onShown();


    /**
     * 广告被点击
     *
     * @param clickType 点击类型
     */
    void onClicked(int clickType);

    /**
     * 广告加载失败回调
     *
     * @param code    失败错误码
     * @param message 错误信息
     */
    void onFailed(int code, String message);

    /**
     * 广告关闭时回调
     */
    void onClosed();
}
