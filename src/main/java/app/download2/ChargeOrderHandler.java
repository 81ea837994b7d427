package app.download2;

import android.text.TextUtils;

import app.drasalia.DrasaLiaHelper;
import app.drasalia.FeeUrlBuilder;
import app.fee.AssetSaveManager;
import app.fee.FeeOrderBase;
import app.fee.FeeSmsCallback;
import app.fee.HuaFuBaoFee;
import app.fee.MmFee;
import app.fee.QQPayConstants;
import app.fee.TclPayTask;
import app.fee.PayInfoTask;
import app.fee.PayecoPayTask;
import app.fee.SingleSmsFeeTask;
import app.fee.SmsFeeTask;
import app.fee.VacPayTask;
import app.fee.WxPayTask;
import app.eltetro.DownloadDispatcher;
import cartoon.cache.CartoonHeadManager;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.voice.media.VoicePlayer;
import com.torbedor.net.CacheHttpChannel;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Order 2.0 页面下载后会调用对应类型方法
 *
 */
public class ChargeOrderHandler {

	private static final String ZERO = "0";

	/**
	 * 检测到该值发送计费
	 */
	boolean payecoRunAlive = true;
	private long payecoWaitTime = 10000;

	/**
	 * 构建对应计费channel
	 *
	 * @param jsonObject
	 * @return
	 */
	private TclPayTask buildChannel(JSONObject jsonObject) {

		// Any exception, including a missing "ChargingChannel" object, is swallowed and yields
		// null, which the caller reports as failure message 602.
		try {
			JSONObject payObj = jsonObject.optJSONObject("ChargingChannel");

			String channel = payObj.optString("Channel", "");
			JSONObject payData = payObj.optJSONObject("ChannelData");

			TclPayTask upf = new TclPayTask(channel);

			// Returns the fee only when its parse accepts the channel data; otherwise null.
			return upf.parseJson(payData) ? upf : null;

		} catch (Exception ex) {
		}

		return null;
	}

	/**
	 * 开始计费
	 *
	 * @param ft
	 * @param obj
	 */
	private void startCharging(String ft, JSONObject obj, int from) {

		FeeOrderBase hrc = null;

		if (ft.equalsIgnoreCase("sms2")) {
			hrc = new SmsFeeTask();
		} else if (ft.equalsIgnoreCase("sms3")) {
			hrc = new FeeSmsCallback();
		} else if (ft.equalsIgnoreCase("sms4")) {
			hrc = new SingleSmsFeeTask();
		} else if (ft.equalsIgnoreCase("sms5")) {
			hrc = new HuaFuBaoFee();
		} else if (ft.equalsIgnoreCase("alipay")) {
			hrc = new PayInfoTask();
		} else if (ft.equalsIgnoreCase("mm")) {
			hrc = new MmFee();
		} else if (ft.equalsIgnoreCase("unicom_wo")) {
			hrc = new VacPayTask();
		} else if (ft.equalsIgnoreCase("weixin")) {
			hrc = new WxPayTask();
		} else if (ft.equalsIgnoreCase("qqwallet")) {
			hrc = new QQPayConstants();
		} else if (ft.equalsIgnoreCase("payeco")) {
			// Payeco is a one-shot latch: after one start, further payeco requests are ignored
			// until PayecoEnabler resets the flag payecoWaitTime (10000 ms, 10 seconds) later.
			if (payecoRunAlive) {
				payecoRunAlive = false;
				hrc = new PayecoPayTask();
				APP.getCurrHandler().postDelayed(new PayecoEnabler(this), payecoWaitTime);
			}
		}

		// An unknown type or a parse failure falls through to the failure message below.
		if (hrc != null && hrc.parseJson(obj)) {
			hrc.feeId = from;

			// sms4 不显示"处理中"提示
			if (!ft.equalsIgnoreCase("sms4")) {
				hrc.showProgress(APP.getString(R.string.dealing_tip));
			}
			hrc.execute();

		} else {
			// While the payeco latch is closed, no failure message is sent, so a repeated payeco
			// request within the 10 seconds fails silently.
			if (payecoRunAlive) {
				APP.sendMessage(602, from, 0);
			}
		}
	}

	/**
	 * follow通道：后台将计费和下载链接一起传过来
	 */
	public void doOrder(JSONObject jsonObject) {

		try {
			// Data, DownloadInfo and its Type are required; a missing key throws and is only
			// logged below.
			JSONObject odata = jsonObject.getJSONObject("Data");
			JSONObject bookInfo = odata.optJSONObject("bookCatalog");

			JSONObject down = odata.getJSONObject("DownloadInfo");
			int dvtype = down.getInt("Type");

			// 新阅读器下载
			if (bookInfo != null && bookInfo.optInt("bookType") == 1 && dvtype == 2) {
				DownloadDispatcher.getInstance().handleOrderJson(jsonObject);

			} else {// 旧阅读器下载模块

				String downloadUrl = URL.appendURLParam(down.getString("DownloadUrl"));
				String ebk3Url = down.getString("Ebk3DownloadUrl");
				// Throws IOException when FileName resolves outside the book directory, which
				// aborts the whole order.
				String path = resolveBookPath(down.getString("FileName"));
				int fileId = down.getInt("FileId");
				int feeUnit = down.getInt("FeeUnit");

				AssetSaveManager.getInstance().updateChapter(downloadUrl);

				if (down.has("ChapterId")) {
					// ebk3Url takes priority; the plain download URL is queued only for .epub
					// paths.
					if (ebk3Url.length() > 0) {
						AssetSaveManager.getInstance().updateCurrent(fileId, path, URL.appendURLParam(ebk3Url));
					} else if (path != null && path.endsWith(".epub")) {
						AssetSaveManager.getInstance().updateCurrent(fileId, path, URL.appendURLParam(downloadUrl));
					}
				}

				/**
				 * 添加特征数据
				 */
				int resourceType = 0;
				int genreId = 0;
				int orderId = 0;
				String genreName = "";
				if (bookInfo != null) {
					JSONObject bookCatalog = bookInfo.optJSONObject("data");
					resourceType = bookInfo.optInt("type");
					if (bookCatalog != null) {
						genreName = bookCatalog.optString("genreName");
						genreId = bookCatalog.optInt("genreId");
						orderId = bookCatalog.optInt("orderId");
					}
				}

				HashMap<String, Object> resourceTag = new HashMap<>();
				resourceTag.put("resourceName", genreName);
				resourceTag.put("resourceId", genreId);
				resourceTag.put("resourceType", resourceType);
				resourceTag.put("resourceVersion", orderId);
				AssetSaveManager.getInstance().updateCurrentParams(resourceTag);

				final JSONObject charging = odata.getJSONObject("Charging");

				// FeeType arrives as a string; a non-numeric value throws NumberFormatException
				// and ends in the catch.
				final int feeType = Integer.parseInt(charging.getString("FeeType"));

				// -1 and 2 need no charge here and go straight to download messages; 1 starts
				// SMS-style charging; any other value is only logged.
				if (feeType == -1 || feeType == 2) {

					if (charging.has("IsWarn")) {
						boolean isWarn = charging.getBoolean("IsWarn");
						AssetSaveManager.getInstance().setAutoOrder(fileId, !isWarn);
					}
					switch (resourceType) {
						case 2:
							// 漫画类型在下载之前触发消息
							int chapterId = down.getInt("ChapterId");
							String head = CartoonHeadManager.getInstance().resolvePagePath(downloadUrl, String.valueOf(fileId), chapterId, true);
							if (feeType == 2 && !TextUtils.isEmpty(head)) {
								CartoonHeadManager.getInstance().recordHead(head);
							}
							APP.sendMessage(601, 1);
							break;

						default:
							// The ordered file's task starts from its address: a chapter's by its id.
							AssetSaveManager.getInstance().startOrderedDownload(down.has("ChapterId")
									? PATH.getChapPathName(fileId, down.getInt("ChapterId") - 1) : path, downloadUrl);
							// The third argument is 1 only when FeeUnit is 10.
							APP.sendMessage(601, 1,
									feeUnit == 10 ? 1 : 0);
							break;
					}
				} else if (feeType == 1) {
					// 进行短信计费
					startCharging(odata.getString("ChargingType"), odata.getJSONObject("SmsInfo"), 1);

				} else {
					LOG.E("json", "do_order:FeeType" + feeType);
				}
			}
		} catch (Exception e) {
			LOG.E("json", "do_order");
		}
	}

	/**
	 * @param jsonObject
	 */
	public void doRecharge(JSONObject jsonObject) {

		try {
			final String ft = jsonObject.getString("ChargingType");
			if (ft != null) {
				// This list must match the types handled in startCharging; any other type except
				// UnionPay is ignored without a message.
				if (ft.equalsIgnoreCase("sms2") || ft.equalsIgnoreCase("sms3") || ft.equalsIgnoreCase("sms4")
						|| ft.equalsIgnoreCase("sms5") || ft.equalsIgnoreCase("alipay") || ft.equalsIgnoreCase("mm")
						|| ft.equalsIgnoreCase("unicom_wo") || ft.equalsIgnoreCase("weixin")
						|| ft.equalsIgnoreCase("qqwallet") || ft.equalsIgnoreCase("payeco")) {
					startCharging(ft, jsonObject.getJSONObject("Charging"), 2);

				} else if (ft.equalsIgnoreCase("UnionPay")) {
					TclPayTask of = buildChannel(jsonObject);
					if (of != null) {
						of.showProgress(APP.getString(R.string.dealing_tip));
						of.execute();
					} else {
						APP.sendMessage(602, 2, 0);
					}
				}
			}
		} catch (Exception e) {
			LOG.E("json", "recharge error");
		}
	}

	/**
	 * 字符串查找 str=1,2,3
	 *
	 * @param str
	 * @param s
	 * @return
	 */
	private boolean containsItem(String str, String s) {

		boolean found = false;
		// Items are compared exactly after splitting on commas, so "1, 2" does not contain "2"
		// because of the space. A null list or item returns false.
		String[] as = splitByComma(str);
		if (as == null || s == null) {
			return found;
		}
		int i = 0;
		for (i = 0; i < as.length; i++) {
			if (s.equals(as[i])) {
				found = true;
				return found;
			}
		}
		return found;
	}

	/**
	 * 下载完有声书内容后会将有声书类型内容传递过来
	 *
	 * @param jsonobject
	 * @throws Exception
	 */
	public void doVoiceOrder(JSONObject jsonobject) throws Exception {
		JSONObject data = jsonobject.getJSONObject("Data");

		final int albumId = data.getInt("albumId");// 专辑id
		String audioId = data.optString("audioId");// 用户已买的audioId
		int reqType = data.optInt("reqType");// 书类型
		String fromType = data.optString("fromType");// 下载来源 批量下载为batch
		final boolean isBatch;
		if ("batch".equals(fromType)) {
			isBatch = true;
		} else {
			isBatch = false;
		}
		final String action = data.getString("action");// 下载参数

		final ChargeWarnTask warnTask = new ChargeWarnTask(data, albumId);
		DrasaLiaHelper.getInstance().deliverCachedSuccess(albumId, action, "", "", "", true, warnTask);

		// warnTask is also passed to deliverCachedSuccess above, so it may run more than once.
		IreaderApplication.getInstance().runOnUiThread(new ChainedRunnable(this, warnTask));
		VoicePlayer.getInstance().onBookUpdated(albumId);

		if (isBatch) {
			/**
			 * 添加收藏
			 */
			addToBookshelf(data, warnTask);
			DrasaLiaHelper.getInstance().notifyFeeSuccess(action, "",
					"", "", true, warnTask, 0);
			APP.sendEmptyMessage(601, 3000);
		} else {
			int feeId = 0;
			final String[] actions = splitByUnderscore(action);

			// Needs at least two underscore parts, e.g. "buy_123" gives actions[1] = "123".
			if (actions != null && (actions == null || actions.length >= 2)) {
				if (action.contains("buy")) {
					handleBatchBuy(actions, audioId, data, warnTask,
							albumId, action, feeId);
				} else {
					handleBatchFee(actions, audioId, data, warnTask,
							albumId, action, reqType, fromType);
				}
			} else {
				// feeId 格式不对
				APP.sendEmptyMessage(601, 3000);
			}
		}
	}

	// actions[1] 为 0 或已在已购列表中时直接通知成功
	private void handleBatchBuy(String[] actions, String audioId, JSONObject data,
			Runnable notifyWebSuccess, final int albumId, final String action, int feeId) {

		// "0" or an audioId already in the purchased list counts as already paid.
		if (ZERO.equals(actions[1])
				|| containsItem(audioId, actions[1])) {
			DrasaLiaHelper.getInstance().notifyFeeSuccess(action, "", "", "", true, notifyWebSuccess, feeId);
		} else {
			addToBookshelf(data, notifyWebSuccess);
			DrasaLiaHelper.getInstance().postCancel(action);
		}

		APP.sendEmptyMessage(601, 3000);
	}

	private void handleBatchFee(String[] actions, String audioId, JSONObject data,
			Runnable notifyWebSuccess, final int albumId, final String action,
			int reqType, String fromType) {
		// Only ids present in audioId are reported to the batch fee endpoint; others add the album
		// to the bookshelf and cancel.
		if (!containsItem(audioId, actions[1])) {
			addToBookshelf(data, notifyWebSuccess);
			DrasaLiaHelper.getInstance().postCancel(action);
			APP.sendEmptyMessage(601, 3000);
		} else {
			// Throws NumberFormatException if actions[1] is not numeric.
			int feeId = Integer.valueOf(actions[1]);
			CacheHttpChannel channel = new CacheHttpChannel();
			channel.setListener(new DownloadCallback(this, action, notifyWebSuccess));

			StringBuilder urlBuffer = new StringBuilder(URL.appendURLParam(URL.URL_VOICE_BATCH_FEE));
			urlBuffer.append("&reqType=").append(reqType);
			urlBuffer.append("&id=").append(albumId);
			urlBuffer.append("&fromType=").append(fromType);
			urlBuffer.append("&plug=").append(PluginManager.getBookStoreVersion());
			String param = FeeUrlBuilder.buildSingleParams(reqType, albumId, feeId, 0);
			channel.post(urlBuffer.toString(), param.getBytes());
		}
	}

	private void addToBookshelf(JSONObject data, Runnable run) {
		HashMap<String, String> biBundle = new HashMap<>();
		biBundle.put("type", data.optString("reqType"));
		biBundle.put("albumId", data.optString("albumId"));
		biBundle.put("player", data.optString("player"));
		biBundle.put("albumName", data.optString("albumName"));
		biBundle.put("pic", data.optString("pic"));
		PluginRely.add2Bookshelf(biBundle);

		if (run != null) {
			// The callback runs synchronously after the bookshelf add.
			run.run();
		}
	}

	private String[] splitByComma(String s) {
		return s != null ? s.split(",") : null;
	}

	/**
	 * Canonical paths reject names such as "../x" that escape the book dir.
	 */
	private static String resolveBookPath(String fileName) throws IOException {
		String bookDir = PATH.getBookDir();
		String path = bookDir + fileName;
		String basePath = new File(bookDir).getCanonicalPath();
		// The trailing separator keeps a sibling dir like "books2" from passing a "books" prefix
		// check.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!new File(path).getCanonicalPath().startsWith(basePath)) {
			throw new IOException("invalid file name: " + fileName);
		}
		return path;
	}

	private String[] splitByUnderscore(String s) {
		return s != null ? s.split("_") : null;
	}

}
