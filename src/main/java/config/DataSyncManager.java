/*
 * Holds the app-wide slide configuration and runs related background refreshes. On construction it
 * parses the server XML saved in BackupCache through SlideConfigParser and falls back to the
 * bundled slide_config.xml asset when that parse fails, then loads the point and prediction
 * caches. Later server XML arrives through handleConfig, replaces the rows and banner URL, and is
 * passed to the registered SlideListener. handleRankingConfig decides from a per-user cached value
 * whether to request a new ranking, which RankingResponseListener stores. User-info results go to
 * LoginCallback, and the PDF plugin flag comes from the first slide whose plugin flag is active.
 */
package config;

import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.msg.channel.BackupCache;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.UserInfoLoader;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.point.PointManager;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.CacheHttpChannel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class DataSyncManager {
	public static final String SLIDE_CONFIG_FILE = "slide_config.xml";
	public static final String EXPERIENCE_RANKING_KEY = "experience_ranking";
	private static final String PDF_UPDATE_KEY = "pdf_update";

	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static DataSyncManager instance;
	private AtomicBoolean firstLoad;
	/**
	 * Slide rows from the last successful parse, null until one succeeds; getLines and setLines
	 * only touch it on the main thread, while the parse paths assign it directly.
	 */
	private ArrayList<SlideLine> lines;
	/**
	 * Banner URL from the last successful parse; a resources element without a bannerUrl attribute
	 * sets it to null.
	 */
	private String bannerUrl;
	/**
	 * Package-visible so RankingResponseListener can notify it as well; it may be null, and each
	 * caller checks before use.
	 */
	SlideListener listener;

	private boolean updating;

	private DataSyncManager() {
		firstLoad = new AtomicBoolean(true);
		updating = false;

		// Parsing here means lines and bannerUrl are already filled when getInstance returns,
		// unless both the cached and the bundled parse fail.
		loadConfig();
	}

	/**
	 * 添加监听
	 * 
	 * @param listener
	 */
	public synchronized void setListener(SlideListener listener) {
		this.listener = listener;
	}

	public static DataSyncManager getInstance() {
		// The instance is created inside a class lock with a second null check, so concurrent
		// first calls construct it only once.
		if (instance == null) {
			synchronized (DataSyncManager.class) {
				if (instance == null) {
					instance = new DataSyncManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 查找含有插件的Slide
	 * 
	 * @return 如果有符合条件的订制，则返回，否则返回null
	 */
	public Slide findActiveSlide() {
		// Scans rows, then slides within each row, in order and returns the first slide whose
		// pluginFlag is STATE_ACTIVE; a null lines list or a null row counts as empty.
		int countLine = lines == null ? 0 : lines.size();
		for (int i = 0; i < countLine; i++) {
			SlideLine lineItem = lines.get(i);
			int countSlide = lineItem == null ? 0 : lineItem.slides.size();
			for (int j = 0; j < countSlide; j++) {
				Slide slide = lineItem.slides.get(j);
				if (slide.hasPlugin())
					return slide;
			}
		}
		return null;
	}

	public synchronized ArrayList<SlideLine> getLines() {
		// Only main-thread callers see the rows; any other thread gets null.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			return this.lines;
		}
		return null;
	}

	public synchronized void setLines(ArrayList<SlideLine> lines) {
		// Calls from any other thread are ignored without notice.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			this.lines = lines;
		}

	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setUpdating(boolean updating) {
		this.updating = updating;
	}

	public boolean isUpdating() {
		return this.updating;
	}

	/**
	 * Prefers the cached server XML and otherwise the bundled asset; any exception skips the
	 * remaining steps, including the point and prediction cache loads.
	 */
	private void loadConfig() {
		InputStream xmi = null;
		try {
			//读取缓存中配置
			String xml = BackupCache.getInstance().readData(
					String.valueOf(8));
			//如果缓存中配置不为空，并且不为"ok"
			if (!StringUtil.isEmpty(xml) && !xml.equalsIgnoreCase("ok")) {
				// An empty cached value or one equal to ok, in any letter case, leaves xmi null,
				// so the parse below returns false and the asset is used.
				xmi = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			}
			SlideConfigParser parser = new SlideConfigParser();
			//解析网络配置
			boolean res = parser.parse(xmi, false);
			if (res) {
				bannerUrl = parser.getBannerUrl();
				lines = parser.getLines();
				this.bannerUrl = parser.getBannerUrl();
			} else {
				// The asset must yield at least one row; if it doesn't, the rows and banner URL
				// held before stay in place.
				xmi = APP.getAppContext().getAssets()
						.open(SLIDE_CONFIG_FILE);
				//解析本地配置
				res = parser.parse(xmi, true);
				if (res) {
					bannerUrl = parser.getBannerUrl();
					lines = parser.getLines();
					this.bannerUrl = parser.getBannerUrl();
				}
			}

			//读取本地缓存的历史数据
			PointManager.getInstance().load();
			// Reached only when no exception was thrown above.
			PredCache.getInstance().load();
		} catch (Exception e) {
			//发生异常，读取本地配置
		} finally {
			if (xmi == null) {
				//读取assets下配置文件
				try {
					xmi = APP.getAppContext().getAssets()
							.open(SLIDE_CONFIG_FILE);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			FILE.close(xmi);
		}
	}

	/**
	 * 将网络返回的xml字符串利用SAX解析.
	 * 
	 * @param xml
	 */
	private synchronized void parseConfig(String xml) {

		// An empty value or ok is ignored, and a failed parse leaves the current rows untouched;
		// on success the new rows and banner URL replace the old ones and the listener receives
		// the same list.
		InputStream xmi = null;
		try {
			if (StringUtil.isEmpty(xml) || xml.equalsIgnoreCase("ok")) {
				return;
			}
			xmi = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			SlideConfigParser parser = new SlideConfigParser();
			boolean res = parser.parse(xmi, false); // is not from assets
			if (res) {
				this.bannerUrl = parser.getBannerUrl();
				lines = parser.getLines();
				// The listener is read under this object's lock, the same lock setListener takes.
				if (listener != null) {
					ArrayList<SlideLine> slUpdated = null;
					slUpdated = parser.getLines();
					listener.onSlidesLoaded(slUpdated);
				}
			}
		} catch (Exception e) {
		} finally {
			FILE.close(xmi);
		}
	}

	public void handleConfig(String res) {
		if (!TextUtils.isEmpty(res))
			parseConfig(res);
	}

	public void handleRankingConfig(String result) {
		if(!StringUtil.isEmpty(result)){
			refreshRankingIfNeeded(result);
		}
	}

	/**
	 * The cached value has the form ranking.date, as RankingResponseListener writes it.
	 */
	private void refreshRankingIfNeeded(String result) {
		/**
		 * 刷新排行并缓存
		 */
		try {
			// No cache fetches at once; a cached date different from DATE.getDateYMD() fetches; on
			// the same date it fetches only when the current hour is greater than the configured
			// one, so with time 9 a value cached that day is refetched from hour 10.
			JSONObject jo = new JSONObject(result);

			// A missing time defaults to 0, so on the cached date every hour after 0 triggers a
			// fetch.
			String time = jo.optString("time", "0");
			// An empty url makes fetchRanking send nothing.
			String url = jo.optString("url", "");

			String userName = Account.getInstance().getUserName();
			String exPreCache = SPHelper.getInstance().getString(
					EXPERIENCE_RANKING_KEY + "_" + userName, "");
			if (StringUtil.isEmpty(exPreCache)) {
				fetchRanking(url);
			} else {
				// A cached value without a dot never triggers a fetch.
				if (exPreCache.contains(".")) {
					// Takes the second dot-separated part, so for 42.D it yields D.
					String resultCache = exPreCache.split("\\.")[1];
					if (DATE.compareYMD(DATE.getDateYMD(), resultCache) != 0) {
						fetchRanking(url);
					} else {
						// 比较当前小时与配置的小时
						int currentH = Integer.decode(DATE.getDateH());
						// A non-numeric time throws NumberFormatException, which is caught below
						// and skips the fetch.
						int dateData = Integer.decode(time);
						if (currentH > dateData) {
							fetchRanking(url);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends parameters through URL.appendURLParamNoSign and sends a GET whose response
	 * RankingResponseListener caches and reports; an empty url sends nothing.
	 */
	public void fetchRanking(String url) {
		if (!StringUtil.isEmpty(url)) {
			CacheHttpChannel channel = new CacheHttpChannel();
			// 监听
			channel.setEventListener(new RankingResponseListener(this));
			url = URL.appendURLParamNoSign(url);

			channel.get(url);
		}
	}

	/** A background sync finished: the stored config is read again and the user's info refreshed. */
	public void startSync() {
		loadConfig();
		refreshUserInfo();
	}

	/** A page says the user's status (membership, balance) changed. */
	public void handleStatusChanged() {
		refreshUserInfo();
	}

	/**
	 * 刷新用户信息
	 */
	public void refreshUserInfo() {
		// Requests user info only when the account reports complete info and a session; otherwise
		// nothing happens.
		if (Account.getInstance().isInfoComplete()
				&& Account.getInstance().hasSession()) {
			UserInfoLoader loader = new UserInfoLoader();
			loader.setListener(new LoginCallback(this));
			loader.requestUserInfo();
		}
	}

	public void setPdfUpdate(boolean can) {
		// 是否允许更新pdf插件
		SPHelper.getInstance().setBoolean(PDF_UPDATE_KEY, can);
	}

	public boolean isPdfUpdate() {
		// Defaults to false when the flag was never stored.
		return SPHelper.getInstance().getBoolean(PDF_UPDATE_KEY, false); 
	}

	/**
	 * 处理PDF插件的升级
	 */
	public void checkPdfUpdate(){
		// Takes the first plugin named pluginwebdiff_pdf, letter case ignored, on the active slide
		// and sets the flag to whether its version exceeds the stored pdf_new_plug_version (0.0 if
		// unset): 2.1 against 2.0 sets true, 2.0 against 2.0 sets false. Without an active slide
		// or such a plugin the flag keeps its value; a non-numeric version throws, is caught and
		// also leaves it.
		try {
			Slide slideUrl = DataSyncManager.getInstance().findActiveSlide();
			if (slideUrl != null && slideUrl.plugins != null) {
				Iterator<PluginItem> list = slideUrl.plugins.iterator();
				while (list.hasNext()) {
					PluginItem item = list.next();
					if ("pluginwebdiff_pdf".equalsIgnoreCase(item.name)) {
						float newPlugVersion = SPHelperTemp.getInstance()
								.getFloat("pdf_new_plug_version",
										0.0f);
						if (Float.parseFloat(item.version) > newPlugVersion) {
							DataSyncManager.getInstance().setPdfUpdate(true);
						} else {
							DataSyncManager.getInstance().setPdfUpdate(false);
						}
						break;
					}
				}
			}
		} catch (Throwable o) {
			if (o != null)
				o.printStackTrace();
		}
	}
}
