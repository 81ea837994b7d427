package com.torbedor.iReader.tools;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * Downloaded font files: where they are kept and whether the chosen font is still there.
 */
public class FontDirCheck {

    public static String getFilePath(String fileName) {
        return PATH.getFontDir() + fileName;
    }

    /**
     * Whether the font the reader uses for the category (1 for Chinese, 7 for Latin text) is
     * still on disk. A font that names no file, such as the system default, always exists.
     */
    public static boolean isCurrentFontExist(int category) {
        Config_Read config = ConfigMgr.getInstance().getReadConfig();
        String family = category == 1 ? config.mFontFamily : config.mFontEnFamily;
        if (StringUtil.isEmpty(family) || FILE.getExt(family).length() == 0) {
            return true;
        }
        return FILE.isExist(family) || FILE.isExist(getFilePath(family));
    }
}
