/*
 * Holds endpoint addresses built on the shared PHP base URL: the user's tab data, assets, gift
 * center, VIP, recharge, preference and points-grading pages. It also holds a preference key for
 * the tab's red point.
 */
package app.mine;

import com.torbedor.iReader.app.URL;

public class MineUrls {
    public static final String MINE_TAB_URL = URL.URL_BASE_PHP + "/zyapi/bookstore/user/mytab";
    public static final String ASSETS_URL = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=User.Assets";
    public static final String GIFT_CENTER_URL = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=User_GiftCenter.Index";
    public static final String VIP_URL = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=Vip.Index";
    public static final String RECHARGE_URL = URL.URL_BASE_PHP + "/zytc/public/index.php?ca=Recharge.Index";
    public static final String PREFER_URL = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=Personality.Prefer";
    public static final String POINTS_GRADING_URL = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=User_Grading.PointsToGrading";
    /**
     * A different key from the squareShowRedPoint key read by MineActivityHelper.
     */
    public static final String RED_POINT_KEY = "me_red_point";


}
