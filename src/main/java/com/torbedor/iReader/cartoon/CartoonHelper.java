/*
 * Holds process-wide reader state for comics and cartoons in static fields, and packs each type's
 * read mode into one int: bits 0 to 3 are paging directions and bit 4 is a landscape flag.
 * Read-mode changes go through ConfigMgr's read config, where initReadModeDefaults fills missing
 * bits before isOrientationAllowed tests bit 4, and updateReadMode and setScreenPortrait merge new
 * bits into the stored value. Per-book chapter order and guide flags live in SPHelper under string
 * keys, and two methods collect file names from the cartoon cache and DRM folders.
 */
package com.torbedor.iReader.cartoon;

import android.content.SharedPreferences;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;

import cartoon.cache.ImageItem;
import cartoon.cache.CartoonEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CartoonHelper {
    // ==========比特位定义==========
    // 位0: 左翻页
    // 位1: 右翻页
    // 位2: 上滑
    // 位3: 下滑
    // 位4: 横屏

    public static final int TIMEOUT_MS = 1000;
    public static final int MAX_RETRY = 5;
    /**
     * PORTRAIT_BITS is bits 0 and 1 (0x03) and LANDSCAPE_BITS is bits 2 and 3 (0x0C);
     * updateReadMode uses them to pick which half of the stored mode to replace.
     */
    private static final int PORTRAIT_BITS = (0x0001 << 0) | (0x0001 << 1);
    private static final int LANDSCAPE_BITS = (0x0001 << 2) | (0x0001 << 3);
    public static final int FLAG_LEFT = 0x0001 << 0;    // 0x0001
    public static final int FLAG_RIGHT = 0x0001 << 1;   // 0x0002
    public static final int FLAG_TOP = 0x0001 << 2; // 0x0004
    public static final int FLAG_BOTTOM = 0x0001 << 3;  // 0x0008
    private static final int LANDSCAPE_FLAG = 0x0001 << 4;  // 0x0010
    /**
     * CARTOON_DIRECTION_MASK is 0x03 | 0x08 = 0x0B, so FLAG_TOP alone does not count as a set
     * cartoon mode, while COMIC_MASK covers all four direction bits, 0x0F.
     */
    private static final int CARTOON_DIRECTION_MASK = PORTRAIT_BITS | FLAG_BOTTOM;
    private static final int COMIC_MASK = PORTRAIT_BITS | LANDSCAPE_BITS;
    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;
    public static final int TYPE_CARTOON = 0;
    public static final int TYPE_COMIC = 1;

    private static CartoonEvent loadListener;

    /**
     * For example cartoon mode 0x04 gives false while comic mode 0x04 gives true, and any type
     * other than the two known ones always gives true.
     */
    public static boolean hasModeFlag(int type, int mode) {
        boolean result;
        if (type == TYPE_CARTOON) {
            result = (mode & CARTOON_DIRECTION_MASK) != 0x0000;
        } else if (type == TYPE_COMIC) {
            result = (mode & COMIC_MASK) != 0x0000;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 自动翻页
     */
    private static boolean mAutoPlayEnabled = false;

    public final static void setAutoPlayEnabled(boolean enable) {
        mAutoPlayEnabled = enable;
    }

    public final static boolean isAutoPlayEnabled() {
        return mAutoPlayEnabled;
    }

    /**
     * 锁定陀螺仪
     */
    private static boolean sensorLocked = false;

    public final static void setSensorLocked(boolean locked) {
        sensorLocked = locked;
    }

    public final static boolean isSensorLocked() {
        return sensorLocked;
    }

    public final static void setLoadListener(CartoonEvent listener) {
        loadListener = listener;
    }

    public final static CartoonEvent getLoadListener() {
        return loadListener;
    }

    /**
     * 漫画批量下载时所选章节
     */
    private static List<ImageItem> selectedChapters = new ArrayList<ImageItem>();

    /**
     * Null tasks are ignored and the list is recreated if it is null; duplicates are not checked,
     * so adding the same item twice stores it twice.
     */
    public final static void addSelectedChapter(ImageItem task) {
        if (task != null) {
            if (selectedChapters == null) {
                selectedChapters = new ArrayList<ImageItem>();
            }
            selectedChapters.add(task);
        }
    }

    public final static List<ImageItem> getSelectedChapters() {
        // Returns the shared list itself, so changes made by the caller are seen by every later
        // reader.
        return selectedChapters;
    }

    public final static void clearSelectedChapters() {
        if (selectedChapters == null) {
            selectedChapters = new ArrayList<ImageItem>();
        }
        selectedChapters.clear();
    }

    /** 当前是否为漫画 */
    private static boolean isComicMode = false;

    public final static void setComicMode(boolean isComicMode) {
        CartoonHelper.isComicMode = isComicMode;
    }

    public final static boolean isComicMode() {
        return isComicMode;
    }

    /** 书城打开的漫画: 按章付费, 章节未下载(打开时下载), 已在书架 */
    private static boolean paidByChapter = false;
    private static boolean downloadOnOpen = false;
    private static boolean inShelf = false;

    public final static void setPaidByChapter(boolean paid) {
        paidByChapter = paid;
    }

    public final static void setDownloadOnOpen(boolean download) {
        downloadOnOpen = download;
    }

    /** A comic whose chapter was downloaded on opening may be offered to the shelf on exit. */
    public final static boolean canAddShelf() {
        return downloadOnOpen;
    }

    public final static void setInShelf(boolean shelf) {
        inShelf = shelf;
    }

    public final static boolean isInShelf() {
        return inShelf;
    }

    /**
     * 阅读模式默认值
     */
    private static void initReadModeDefaults() {
        // A stored comic mode of 0 is treated as unset and replaced by FLAG_RIGHT | FLAG_TOP |
        // LANDSCAPE_FLAG = 0x02 | 0x04 | 0x10 = 0x16.
        if (ConfigMgr.getInstance().getReadConfig().mComicReadMode == 0) {
            int mode = FLAG_RIGHT | FLAG_TOP | LANDSCAPE_FLAG;
            ConfigMgr.getInstance().getReadConfig().setComicReadMode(mode);
        }
        // Runs only while neither vertical bit is set, so a chosen vertical direction is kept:
        // mode 0 becomes FLAG_LEFT | FLAG_BOTTOM = 0x09, and 0x02 becomes 0x0A.
        if ((ConfigMgr.getInstance().getReadConfig().mCartoonReadMode & (FLAG_TOP | FLAG_BOTTOM)) == 0) {
            int mode = ConfigMgr.getInstance().getReadConfig().mCartoonReadMode;
            // 默认下滑
            if (mode == 0) {
                mode = FLAG_LEFT | FLAG_BOTTOM;
            } else {
                mode |= FLAG_BOTTOM;
            }
            SharedPreferences prefs = APP.getAppContext().getSharedPreferences(
                    "ReadSetting",
                    APP.getPreferenceMode());
            // A missing ScreenPortrait preference counts as portrait, so LANDSCAPE_FLAG is added
            // only when it is stored as false.
            boolean portrait = prefs.getBoolean("ScreenPortrait", true);
            if (!portrait) {
                mode |= LANDSCAPE_FLAG;
            }
            ConfigMgr.getInstance().getReadConfig().setCartoonReadMode(mode);
        }
    }

    public static boolean isFullscreenAllowed(int type, int index, boolean comicMode) {
        // True only for cartoons, and then only for the landscape index or in comic mode; comics
        // always get false.
        return (index != ORIENTATION_PORTRAIT || comicMode) && type == TYPE_CARTOON;
    }

    public final static int getDirectionFlag(int type, int index, boolean comicMode) {
        // Comic mode picks a horizontal flag, portrait giving FLAG_LEFT and landscape FLAG_RIGHT;
        // otherwise only a non-cartoon in portrait gets FLAG_TOP, and every other case
        // FLAG_BOTTOM.
        if (comicMode) {
            return ((index == ORIENTATION_PORTRAIT) ? FLAG_LEFT : FLAG_RIGHT);
        } else if (type != TYPE_CARTOON && (index == ORIENTATION_PORTRAIT)) {
            return FLAG_TOP;
        } else {
            return FLAG_BOTTOM;
        }
    }

    /**
     * 修改模式比特位
     *
     * @param comicMode 横版
     * @param type 漫画 or 连环画
     * @param mode 模式
     */
    public final static void updateReadMode(boolean comicMode, int type, int mode) {
        // comicMode replaces the portrait bits and otherwise the landscape bits, keeping every
        // other stored bit including LANDSCAPE_FLAG; the incoming mode is ORed in unmasked. For
        // example stored comic 0x16, comicMode true and mode FLAG_LEFT give 0x16 & ~0x03 = 0x14,
        // then 0x15.
        int mask = comicMode ? PORTRAIT_BITS : LANDSCAPE_BITS;
        if (type == TYPE_COMIC) {
            //漫画
            mode |= ConfigMgr.getInstance().getReadConfig().mComicReadMode & (~mask);
            ConfigMgr.getInstance().getReadConfig().setComicReadMode(mode);
        } else {
            //连环画
            mode |= ConfigMgr.getInstance().getReadConfig().mCartoonReadMode & (~mask);
            ConfigMgr.getInstance().getReadConfig().setCartoonReadMode(mode);
        }
    }

    /**
     * 漫画章节是否降序排列
     *
     * @param isReverse 是否是降序
     */
    public final static void setChapterSorted(String bookID, boolean isReverse) {
        // Stored per book under chapter_sort_ plus the book ID; a book never set reads back as
        // false.
        SPHelper.getInstance().setBoolean("chapter_sort_" + bookID, isReverse);
    }

    public final static boolean isChapterSorted(String bookID) {
        return SPHelper.getInstance().getBoolean("chapter_sort_" + bookID, false);

    }

    /**
     * 锁定竖屏
     */
    public final static boolean isOrientationAllowed(int type) {
        // Defaults are filled first, so a comic mode of 0 has already become 0x16 before bit 4 is
        // tested; the result is true only while LANDSCAPE_FLAG is clear.
        initReadModeDefaults();
        if (type == TYPE_COMIC) {
            //漫画
            return (ConfigMgr.getInstance().getReadConfig().mComicReadMode & LANDSCAPE_FLAG) == 0;
        } else {
            //连环画
            return (ConfigMgr.getInstance().getReadConfig().mCartoonReadMode & LANDSCAPE_FLAG) == 0;
        }
    }

    /**
     * 保存锁屏方向
     */
    public final static void setScreenPortrait(int type, boolean gravity) {
        // gravity true puts 0 in bit 4 and false puts 0x10, then the stored four direction bits
        // are merged back and any stored bit above bit 4 is dropped; stored 0x16 with gravity true
        // becomes 0x06.
        int flag = ((gravity
                ? ORIENTATION_PORTRAIT : ORIENTATION_LANDSCAPE) << 4);
        if (type == TYPE_COMIC) {
            //漫画
            flag |= ConfigMgr.getInstance().getReadConfig().mComicReadMode & 0b1111;
            ConfigMgr.getInstance().getReadConfig().setComicReadMode(flag);
        } else {
            //连环画
            flag |= ConfigMgr.getInstance().getReadConfig().mCartoonReadMode & 0b1111;
            ConfigMgr.getInstance().getReadConfig().setCartoonReadMode(flag);
        }
    }

    public final static boolean isCartoonNetAlertEnable() {
        return ConfigMgr.getInstance().getReadConfig().mCartoonNetAlertEnable;
    }

    public final static void setCartoonNetworkAlert(boolean alert) {
        ConfigMgr.getInstance().getReadConfig().enableCartoonNetworkAlert(alert);
    }

    /**
     * 陀螺仪
     */
    public final static boolean isSensorEnable() {
        return ConfigMgr.getInstance().getReadConfig().mCartoonSensorEnable;
    }

    public final static void setSensorEnable(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableCartoonSensorEnable(enable);
    }

    /**
     * 双击放大
     */
    public final static boolean isCartoonDoubleClickZoomable() {
        return ConfigMgr.getInstance().getReadConfig().mCartoonDoubleClickZoomable;
    }

    public final static void setCartoonDoubleClickZoom(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableCartoonDoubleClickZoom(enable);
    }

    public final static boolean shouldShowMenuGuide(boolean portrait) {
        if (portrait) {
            // Each orientation has its own key, and the guide keeps showing until the matching
            // flag is stored as true.
            return !SPHelper.getInstance().getBoolean("MenuGuide_p", false);
        } else {
            return !SPHelper.getInstance().getBoolean("MenuGuide_l", false);
        }
    }

    public final static void setMenuGuideShown(boolean portrait, boolean isShown) {
        if (portrait) {
            SPHelper.getInstance().setBoolean("MenuGuide_p", isShown);
        } else {
            SPHelper.getInstance().setBoolean("MenuGuide_l", isShown);
        }
    }

    // 菜单功能按钮提示
    public final static boolean shouldShowMenuGuideFunction() {
        return !SPHelper.getInstance().getBoolean("MenuGuideFunction", false);
    }

    public final static void setMenuGuideFunction(boolean isShown) {
        SPHelper.getInstance().setBoolean("MenuGuideFunction", isShown);
    }

    // 章节下载提示
    public final static boolean shouldShowChapterDownloadGuide() {
        return !SPHelper.getInstance().getBoolean("CartoonGuideChapterDownload", false);
    }

    public final static void setChapterDownloadGuide(boolean isShown) {
        SPHelper.getInstance().setBoolean("CartoonGuideChapterDownload", isShown);
    }

    // 扫描漫画文件夹
    public final static ArrayList<String> listCartoonCacheFiles(int type) {
        // Only an existing directory is scanned; the list is handed to the filter and the array
        // listFiles returns is ignored, so the result is only what the filter adds, and a missing
        // folder yields an empty list.
        ArrayList<String> list = new ArrayList<String>();
        String path = PATH.getCartoonCacheDir();
        File dir = new File(path);
        if (dir.exists() && dir.isDirectory()) {
            dir.listFiles(new CartoonDirFilter(type, list));
        }
        return list;
    }

    public final static ArrayList<String> listDrmFiles(int type) {
        ArrayList<String> list = new ArrayList<String>();
        String path = PATH.getDRMDir();
        File dir = new File(path);
        if (dir.exists() && dir.isDirectory()) {
            // Same scan over the DRM folder, using the alternative filter.
            dir.listFiles(new CartoonDirFilterAlt(type, list));
        }
        return list;
    }
}
