/*
 * Holds the discover-page links as constants. All but SHOP_DETAIL are built by appending a path
 * and query to URL.URL_BASE_PHP, and the circle, free, sign, task and activity links feed the
 * default DiscoverChannelList.
 */
package discover;

import com.torbedor.iReader.app.URL;

/**
 * 发现页的 URL
 * 
 */
public class DiscoverUrls
{

    public static final String DISCOVERY_INDEX = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=ClientApi_Discovery.Index";
    /** 圈子 */
    public static final String CIRCLE = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=Channel.Index&key=FDA";
    /** 今日免费 */
    public static final String FREE_TODAY = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=Channel.Index&key=ch_free&title=今日免费";
    /**  任务 */
    public static final String TASK = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=Task.Index";
    /**  活动 */
    public static final String ACTIVITY = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=Channel.Index&key=ch_comActivity&title=活动";
    /**
     * An absolute link, so unlike the others it does not follow URL.URL_BASE_PHP.
     */
    public static final String SHOP_DETAIL = "http://view.mall.bookstore.example/zyshop/shop/detail?productId=92974&id=92974";
    public static final String CHANNEL_XZZS = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=Channel.Index&key=XZZS";
    /** 签到 */
    public static final String SIGN = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=Sign.Index";
}
