/*
 * Classifies the current resource locale as simplified Chinese, traditional Chinese or other. It
 * also answers whether text should be traditional Chinese.
 */
package com.torbedor.iReader.setting.ui;

import android.content.res.Configuration;

import com.torbedor.iReader.app.APP;

import java.util.Locale;

public class LanguageUtil {

    public static final int LOCALE_SIMPLIFIED = 1;
    public static final int LOCALE_TRADITIONAL = 2;
    public static final int LOCALE_OTHER = 3;

    public static int getLocaleType() {
        int locale = LOCALE_TRADITIONAL;
        Configuration config = APP.getResources().getConfiguration();
        // Locale.equals compares language, country and variant. So only zh_CN counts as simplified
        // and zh_TW as traditional, while zh_HK or a bare zh falls to LOCALE_OTHER.
        if (config.locale.equals(Locale.SIMPLIFIED_CHINESE)) {
            locale = LOCALE_SIMPLIFIED;
        } else if (config.locale.equals(Locale.TRADITIONAL_CHINESE) || config.locale.equals(Locale.TAIWAN)) {
            locale = LOCALE_TRADITIONAL;
        } else {
            locale = LOCALE_OTHER;
        }
        return locale;
    }

    public static boolean isTraditionalChinese() {
        int type = getLocaleType();
        // Other locales are treated as simplified, so only LOCALE_TRADITIONAL makes this return
        // true.
        if (type == LOCALE_OTHER) {
            type = LOCALE_SIMPLIFIED;
        }
        return type == LOCALE_TRADITIONAL;
    }
}
