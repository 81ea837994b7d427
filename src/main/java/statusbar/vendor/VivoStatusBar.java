/*
 * Uses the ro.vivo.os.version system property to decide whether the device runs a Vivo system
 * recent enough for the standard light-status-bar path. isSupported also requires Marshmallow and
 * counts only a result of 1.
 */
package statusbar.vendor;

import android.os.Build;

import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.StringUtil;

public class VivoStatusBar {
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && getVivoOsVersion() > 0;
    }

    // -1：未取得系统版本；1：版本满足要求；0：其它
    public static int getVivoOsVersion() {
        // Returns -1 when the property is empty, 1 when the version passes, and 0 otherwise,
        // including when a part is not a number. Examples: "3" gives 1, "2.6" gives 1, "2.5" gives
        // 0, "1.9.1" gives 0.
        int result = 0;
        String version = Util.getSystemProperty("ro.vivo.os.version");

        if (StringUtil.isEmpty(version)) {
            result = -1;
        } else {
            try {
                String[] digit = version.split("\\.");
                if ((digit.length != 1 || Integer.valueOf(digit[0]) > 2)
                        && (digit.length != 2 || Integer.valueOf(digit[0]) >= 2
                        && (Integer.valueOf(digit[0]) != 2 || Integer.valueOf(digit[1]) > 5))) {
                    if (digit.length > 2) {
                        if (Integer.valueOf(digit[0]) < 2) {
                            return result;
                        }
                        if (Integer.valueOf(digit[0]) == 2 && Integer.valueOf(digit[1]) < 5) {
                            return result;
                        }
                    }
                    result = 1;
                }
            } catch (Throwable ignored) {}
        }

        return result;
    }
}
