/*
 * Static environment checks for reporting: storage and file existence delegate to shared tools,
 * the storage write permission is checked for the calling or current process, and network
 * reachability is judged by running a system ping.
 */
package report;

import android.content.Context;
import android.content.pm.PackageManager;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StorageUtil;

import java.io.IOException;

/**
 * 环境检测工具类
 */
public class EnvCheck {

	private static final String PERMISSION_WRITE_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

	/**
	 * Throws on every construction, so the class is used only through its static methods.
	 */
	public EnvCheck() {
		throw new AssertionError();
	}

	public static boolean isSdCardAvailable() {
		return StorageUtil.isSdCardAvailable();
	}

	public static boolean isFileExists(String filePath) {
		return FILE.isExist(filePath);
	}

	private static boolean hasWritePermission(Context context) {
		int perm = context.checkCallingOrSelfPermission(PERMISSION_WRITE_STORAGE);
		return perm == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isNetworkAvailable() {
		// ping成功表示网络可用
		boolean connected = false;
		try {
			String address = "www.baidu.com";
			// Sends two echo requests with a 100-second deadline and blocks the caller until ping
			// exits; exit status 0 counts as reachable, and any other status or an exception
			// leaves false.
			Process p = Runtime.getRuntime().exec("ping -c 2 -w 100 " + address);
			int status = p.waitFor();
			if (status == 0) {
				connected = true;
			} else {
				connected = false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	return connected;
	}
	
}
