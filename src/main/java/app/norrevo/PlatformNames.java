/*
 * Maps the two platform codes to their names through a SparseArray filled once in a static block,
 * and tells known codes from unknown ones.
 */
package app.norrevo;

import android.util.SparseArray;

public class PlatformNames {

    public static final int PLATFORM_ANDROID = 1; // android平台
    public static final int PLATFORM_IOS = 2; // ios平台

    private static final SparseArray<String> PLATFORM_NAMES = new SparseArray<>();

    // 平台名字
    static {
        PLATFORM_NAMES.put(PLATFORM_ANDROID, "android");
        PLATFORM_NAMES.put(PLATFORM_IOS, "ios");
    }

    /**
     * 获取平台标识对应的名字
     */
    public static String getPlatformName(int platform) {
        // Returns null for a code with no entry, such as 3.
        return PLATFORM_NAMES.get(platform);
    }

    /**
     * 是否是已知平台，未知平台返回false
     *
     * @param platform 平台标识
     */
    public static boolean isKnownPlatform(int platform) {
        // indexOfKey is negative for an absent key, so only 1 and 2 give true.
        return PLATFORM_NAMES.indexOfKey(platform) >= 0;
    }

}
