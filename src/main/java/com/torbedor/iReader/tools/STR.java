package com.torbedor.iReader.tools;

/**
 * String checks.
 */
public class STR {

    public static boolean isEmpty(String s) {
        return StringUtil.isEmpty(s);
    }
}
