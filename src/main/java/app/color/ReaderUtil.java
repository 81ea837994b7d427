/*
 * Static helpers that map numeric book format codes to short names and read layout settings from
 * the reader configuration.
 */
package app.color;

import android.text.TextUtils;

import com.torbedor.iReader.read.Config.ConfigMgr;

public class ReaderUtil {
	/**
	 * Several codes share a name: 9 and 10 both give "ebk3". Any code not listed gives "other".
	 */
	public static String getFormatName(int format) {

		String formatName = "";

		switch (format) {
		case 9:
		case 10:
			formatName = "ebk3";
			break;
		case 8:
			formatName = "ebk2";
			break;
		case 2:
			formatName = "umd";
			break;
		case 25:
			formatName = "mobi";
			break;
		case 5:
			formatName = "epub";
			break;
		case 24:
			formatName = "zyepub";
			break;
		case 1:
			formatName = "txt";
			break;
		case 14:
		case 15:
		case 16:
			formatName = "word";
			break;
		case 17:
		case 18:
			formatName = "excel";
			break;
		case 20:
		case 21:
			formatName = "ppt";
			break;
		default:
			formatName = "other";
			break;
		}

		return formatName;
	}

	public static boolean isVerticalLayout() {
		return ConfigMgr.getInstance().getReadConfig().mIsVLayout;
	}

	public static boolean isLandscape() {
		// Only a screen direction of 1 counts as landscape.
		return ConfigMgr.getInstance().getReadConfig().mScreenDirection == 1 ? true : false;
	}

	public static boolean isEmptyOrZero(String value) {
		// True for null, "" or exactly "0"; " 0" or "00" give false.
		return TextUtils.isEmpty(value) || value.equals("0");
	}
}
