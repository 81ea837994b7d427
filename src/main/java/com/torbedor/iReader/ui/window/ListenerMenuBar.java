package com.torbedor.iReader.ui.window;

/**
 * Ids for reader menu bar actions passed to onMenuBar. 13 is unused, and the cartoon ids 33 to 36
 * lie between the PDF and gift ids, so a new id must not reuse any listed value.
 */
public interface ListenerMenuBar {
    int MENU_BAR_BACK = 1;// 返回
    int MENU_BAR_SEARCH = 2;// 搜索
    int MENU_BAR_MARK = 3;// 标记
    int MENU_BAR_MORE = 4;// 更多
    int MENU_BAR_EYES = 5;// 护眼
    int MENU_BAR_PACKAGE = 6;// 下拉搜索图标
    int MENU_LONG_BAR_EYES = 7;// 长按护眼图标
    int MENU_BAR_BBS = 8; // 社区
    int MENU_BAR_TTS = 9; // 试听
    int MENU_BAR_HISTORY = 10; // 足迹
    int MENU_BAR_INMERSIVE = 11; // 沉浸式
    int MENU_BAR_REWARD = 12; // 打赏
    int MENU_BAR_CLOSE_IDEA = 14;
    int MENU_BAR_OPEN_IDEA = 15;
    int MENU_BAR_DEL_MARK = 16; // 删除标记多选
    int MENU_BAR_READ_DETAIL = 17; // 阅读明细
    int MENU_BAR_ADD_BOOKSHELF = 18;// 一键加入书架
    int MENU_BAR_NIGHT = 19;        //夜间模式
    int MENU_BAR_IDEA = 20;//想法广场
    int MENU_BAR_NOTIFY = 21;//消息
    int PDF2_MENU_BAR_REFLOW = 37;//pdf2 重排
    int MENU_BAR_GIFT = 38;//阅读礼券
    int CARTOON_MENU_BAR_BACK = 33;//返回
    int CARTOON_MENU_BAR_DOWNLOAD = 34;//下载
    int CARTOON_MENU_BAR_BBS = 35;//bbs
    int CARTOON_MENU_BAR_MORE = 36;//更多

    void onMenuBar(int count, int index, int page, int id);
}
