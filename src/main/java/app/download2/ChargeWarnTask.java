package app.download2;

import org.json.JSONException;
import org.json.JSONObject;

import app.fee.AssetSaveManager;

/**
 * Task for recording charge warn
 */
class ChargeWarnTask implements Runnable {

	final JSONObject data;
	final int bookId;

	ChargeWarnTask(JSONObject data, int bookId) {
		this.data = data;
		this.bookId = bookId;
	}

	@Override
	public void run() {
		// 解析 并存入体系中
		if (data.has("IsWarn")) {
			// A non-boolean IsWarn is logged and stored as false.
			boolean isWarn = false;
			try {
				isWarn = data.getBoolean("IsWarn");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AssetSaveManager.updateBookAutoOrder(bookId, !isWarn);
		}
	}
}
