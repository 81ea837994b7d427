package config;

import java.util.ArrayList;

/**
 * Notified by DataSyncManager after a successful config parse or ranking response.
 */
public interface SlideListener {

    /**
     * 配置更新后调用的方法
     *
     * @param lines
     */
    void onSlidesLoaded(ArrayList<SlideLine> lines);

    /**
     * 刷新排行
     *
     * @param ranking
     */
    void onRankingUpdated(String ranking);

}
