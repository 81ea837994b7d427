/*
 * Turns the gift JSON into a GiftInfo and decides whether a gift may be shown, based on a per-user
 * closed flag in preferences and whether the image file exists.
 */
package reader.gift;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;

import org.json.JSONObject;

/** 礼包信息解析工具类 */
public class GiftParser {

	/**
	 * 解析返回的JSON数据，返回礼包实体类
	 *
	 * @param jsonObject 新手礼接口返回的JSON数据
	 * @return 礼包实体类
	 */
	public static GiftInfo parseGift(JSONObject jsonObject) {
		GiftInfo info = new GiftInfo();
		// Missing fields fall back to defaults, so an empty object yields no popup, no login, a
		// time of 0 and empty URLs.
		info.jumpUrl = jsonObject.optString("goUrl", "");
		info.popup = jsonObject.optBoolean("isPop", false);
		info.needLogin = jsonObject.optBoolean("isLogin", false);
		info.time = jsonObject.optLong("time", 0);
		info.imageUrl = jsonObject.optString("imgUrl", "");
		// The local path is the image directory plus the MD5 of the URL, so the same image URL
		// maps to the same file name.
		info.imagePath = PATH.getImageSaveDir() + MD5.md5(String.valueOf(info.imageUrl));
		return info;
	}

	/**
	 * 礼包是否可用， 需要服务器返回了正常的礼包数据且图片已经下载
	 * 在根据用户是否关闭显示礼包
	 *
	 * @param gift 礼包信息
	 * @param userName 用户名
	 * @return 礼包是否可用
	 */
	public static boolean isGiftAvailable(GiftInfo gift, String userName) {
		return gift != null && !isGiftClosed(userName) && FILE.isExist(gift.imagePath);
	}

	/** userName 为空时会自动获取当前用户名 */
	private static boolean isGiftClosed(String userName) {
		if (TextUtils.isEmpty(userName)) {
			userName = Account.getInstance().getUserName();
		}
		// A user who never closed the gift has no stored flag and reads false.
		return SPHelper.getInstance().getBoolean(GiftInfo.CLOSE_KEY_PREFIX + userName, false);
	}
}
