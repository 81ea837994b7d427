/*
 * Data holder for one gift response, filled by GiftParser, plus preference key prefixes that are
 * combined with a user name.
 */
package reader.gift;

public class GiftInfo {
	/** 用户是否已关闭新人礼的存储，用户名为key */
	public static final String CLOSE_KEY_PREFIX = "gift_close_";
	/** 申请新手礼的时间，用户名为key */
	public static final String REQUEST_TIME_KEY = "gift_request_time";
	/** 领取礼包的url */
	public String jumpUrl;
	/** 用点击领礼包后是否需要登录 */
	public boolean needLogin;
	/** 候限时间 */
	public long time;
	/** 广告图url */
	public String imageUrl;
	/** 广告图本地存储文件路径 */
	public String imagePath;
	/** 是否弹出礼包 */
	public boolean popup;


	/** 在领取url后添加pk=get_gift参数，获取领取url */
	public String getGiftUrl() {
		// Appends with an ampersand, so a jumpUrl of "a?x=1" yields "a?x=1&pk=get_gift".
		return jumpUrl + "&pk=get_gift";
	}
}
