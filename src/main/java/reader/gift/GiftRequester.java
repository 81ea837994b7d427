/*
 * Fetches the gift and hands it on: requestGift issues a GET whose events go to GiftHttpListener,
 * handleResponse parses the body, and deliverGift posts a GiftImageTask that loads the image
 * before the listener is called.
 */
package reader.gift;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.CacheHttpChannel;

import org.json.JSONObject;

/** 新手礼请求工具类 */
public class GiftRequester {

	/**
	 * 请求新手礼
	 *
	 * @param listener 结果监听器
	 */
	public static void requestGift(GiftLoadListener listener) {
		String url = URL.appendURLParam(URL.URL_USER_GIFT);
		CacheHttpChannel channel = new CacheHttpChannel();
		channel.setEventListener(new GiftHttpListener(listener));
		channel.get(url);
	}

	/** 新手礼接口返回的情况处理 */
	static void handleResponse(Object response, GiftLoadListener listener) {
		try {
			// The payload is cast to String; a non-String payload, invalid JSON or a missing code
			// throws and is caught below, so nothing is delivered.
			JSONObject jsonObject = new JSONObject((String) response);
			String code = jsonObject.getString("code");
			if ("0".equals(code)) {
				GiftInfo info = GiftParser.parseGift(jsonObject);
				// A gift marked for popup clears the current user's closed flag, so a gift that
				// was closed before can appear again.
				if (info.popup) {
					String userName = Account.getInstance().getUserName();
					SPHelper.getInstance().setBoolean(GiftInfo.CLOSE_KEY_PREFIX + userName, false);
				}
				deliverGift(info, listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 加载并传递礼包 */
	private static void deliverGift(GiftInfo gift , GiftLoadListener listener) {
		if (gift == null || StringUtil.isEmpty(gift.imageUrl)) {
			return;
		}
		APP.getCurrHandler().post(new GiftImageTask(gift, listener));
	}
}
