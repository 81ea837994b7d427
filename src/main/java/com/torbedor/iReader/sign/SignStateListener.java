package com.torbedor.iReader.sign;

/**
 * Callbacks that SignController uses to drive the bookshelf sign-in and digest UI: hiding, popup
 * display and state, and digest refresh.
 */
public interface SignStateListener {

    /**
     * 隐藏书摘和签到信息
     */
    void hideDigest();

    /**
     * 显示签到弹框
     */
    void showPopup();

    /**
     * 判断签到弹框状态
     */
    boolean isPopupShowing();

    void refreshDigest();

}
