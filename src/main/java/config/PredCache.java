/*
 * Keeps an ordered, duplicate-free list of URL strings and persists it as a comma-joined gzip file
 * in the backup directory. The file name joins an MD5 of the app signature with the user name and
 * device id, so each user on each device gets a separate file. load merges the file's entries into
 * memory without clearing it first; save writes the list back, and an empty list deletes the file
 * instead.
 */
package config;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.ApkInstallChecker;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import java.util.Iterator;
import java.util.LinkedList;

public class PredCache {
	
	private static PredCache instance;
	
	private LinkedList<String> urls;

	private static final String PRED_SUFFIX = ".pred";
	
	private PredCache() {
		urls = new LinkedList<String>();
	}
	
	public static PredCache getInstance() {
		if (instance == null)
			synchronized (PredCache.class) {
				if (instance == null) {
					instance = new PredCache();
				}
			}
		return instance;
	}
	
	public String getFilePath() {
		// The path depends on the current user name, so load and save use the same file only under
		// the same account.
		return PATH.getBackupDir() + getAppKey() + getUserKey() + PRED_SUFFIX;
	}
	
	public void load() {
		String data = readFile();
		if (!TextUtils.isEmpty(data)) {
			// Entries are split on commas without trimming; add skips any already present.
			if (data.contains(",")) {
				String[] s = data.split(",");
				for (int i = 0; i < s.length; i++) {
					add(s[i]);
					}
			} else {
				add(data);
			}
		}
	}

	public synchronized String readFile() {
		return Util.readGzipData(getFilePath());
	}
	
	public synchronized void save() {
		// For an empty list join deletes the file and returns an empty string, so nothing is
		// written.
		if (!StringUtil.isBlank(join(urls)))
			Util.saveGzipData(getFilePath(), join(urls));
	}
	
	private static final String getUserKey() {
		String userName = Account.getInstance().getUserName();
		// A blank user name becomes empty, giving a key of & followed by the device id.
		userName = StringUtil.isBlank(userName) ? "" : userName;
		return userName + "&" + Device.deviceId;
	}
	
	private static final String getAppKey() {
		return MD5.getMD5(ApkInstallChecker.getAppSignature(APP.getAppContext()));
	}
	
	public synchronized LinkedList<String> getUrls() {
		// Returns the internal list itself, so changes by callers alter the cache directly.
		return urls;
	}
	
	private synchronized String join(LinkedList<String> urls) {
		if (urls == null)
			return null;
		if (urls.size() == 0) {
			FILE.delete(getFilePath());
			return "";
		}
		StringBuilder builder = new StringBuilder();
		Iterator<String> iterator = urls.iterator();
		while (iterator.hasNext()) {
			builder.append(iterator.next() + ",");
		}
		// Drops the trailing comma the loop leaves, so entries a and b give a,b.
		builder.deleteCharAt(builder.lastIndexOf(","));
		return builder.toString();
	}
	
	public synchronized void add(String url) {
		if (!urls.contains(url))
			urls.add(url);
	}
	
	public synchronized void remove(String url) {
		if (!TextUtils.isEmpty(url)) {
			// A comma-separated argument removes each listed entry; a single value is removed
			// directly.
			if (url.contains(",")) {
				String[] s = url.split(",");
				for (int i = 0; i < s.length; i++) {
					if (urls.contains(s[i]))
						urls.remove(s[i]);
				}
			} else {
				urls.remove(url);
			}
		}
	}
	
	public synchronized boolean contains(String url) {
		boolean contains = false ; 
		if (!TextUtils.isEmpty(url)) {
			// A comma-separated argument is true when any one of its parts is present.
			if (url.contains(",")) {
				String[] s = url.split(",");
				for (int i = 0; i < s.length; i++) {
					if (urls.contains(s[i]))
						return true;
				}
			} else {
				contains = urls.contains(url);
			}
		}
		return contains;
	}

}
