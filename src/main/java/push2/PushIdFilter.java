package push2;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 推送过滤方式
 *
 */
public class PushIdFilter {

	private static final String SEPARATOR = "-";
	private static final int MAX_HISTORY = 8;
	private static final String HISTORY_FILE = PATH.getCacheDirInternal() + ".key_pushid_history";

	/**
	 * 记录pushId历史，新的pushId返回true
	 */
	public static boolean filterDuplicate(String pushId) {
		// Reads the history file, reports whether pushId is new, and writes it back with pushId at
		// the front. Not atomic across processes.
		List<String> historyKey = new CopyOnWriteArrayList<String>();
		String strData = FILE.readPathContent(HISTORY_FILE);
		LOG.I("PushMessageFilter", "strData:" + strData + " pushId:" + pushId + " myPid:" + android.os.Process.myPid());
		if (strData != null && !TextUtils.isEmpty(strData.trim())) {
			String[] arr = strData.split(SEPARATOR);
			historyKey.addAll(Arrays.asList(arr));
		}
		// A repeated id is removed and then put back at the front, so it moves to position 0 and
		// false is returned.
		boolean isSuccessful = !historyKey.remove(String.valueOf(pushId));
		// For a new id, once 8 are stored, index 7 (the oldest) is dropped, keeping at most 8.
		if (isSuccessful && historyKey.size() >= MAX_HISTORY) {
			historyKey.remove(MAX_HISTORY - 1);
		}
		// A null pushId is stored as the text "null".
		historyKey.add(0, String.valueOf(pushId));
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < historyKey.size(); i++) {
			if (i != 0) {
				builder.append(SEPARATOR);
			}
			builder.append(historyKey.get(i));
		}
		FILE.writePathContent(HISTORY_FILE, builder.toString());
		LOG.I("PushMessageFilter", "historyKey.toString():" + builder.toString() + " result:" + isSuccessful);
		historyKey.clear();
		builder.setLength(0);
		return isSuccessful;
	}
}
