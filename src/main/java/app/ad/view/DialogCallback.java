package app.ad.view;

/**
 * <p>DialogCallback 接口用于广告的回调，获取广告的显示，关闭状态</p>
 */
public interface DialogCallback {
    /**
     * 广告加载完成
     */
    void onLoadAdSuccess();

    /**
     * 广告加载失败
     */
    void onLoadAdFailed();

    /**
     * 广告展示
     *
     * @param time 展示时长(毫秒)
     */
    void onShowAd(int time);


    /**
     * 广告被点击
     *
     * @param action 点击类型
     * @param data   跳转数据
     */
    void onClickAd(int action, String data);

    /**
     * 广告关闭时回调(展示时间已到)
     */
    void onCloseAd();
}
