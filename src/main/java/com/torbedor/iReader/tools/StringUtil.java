package com.torbedor.iReader.tools;

import java.util.regex.Pattern;

/**
 * String checks and small conversions.
 */
public class StringUtil {

    private static final Pattern IP_PATTERN =
            Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    public static boolean hasValue(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Also true for the text "null", which JSON fields often carry. */
    public static boolean isEmptyNull(String s) {
        return isEmpty(s) || "null".equalsIgnoreCase(s);
    }

    public static boolean isEmptyOrNull(String s) {
        return isEmptyNull(s);
    }

    public static boolean isNull(String s) {
        return isEmptyNull(s);
    }

    public static boolean isNullValue(String s) {
        return isEmptyNull(s);
    }

    /** Null becomes "", so the value can be bound or stored as is. */
    public static String sanitize(String s) {
        return s == null ? "" : s;
    }

    public static boolean isNumeric(String s) {
        if (isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isUrl(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }

    public static boolean isIp(String s) {
        return s != null && IP_PATTERN.matcher(s).matches();
    }

    public static boolean isIpAddress(String s) {
        return isIp(s);
    }

    public static boolean isImageExt(String ext) {
        if (ext == null) {
            return false;
        }
        String e = ext.toLowerCase();
        return e.equals("jpg") || e.equals("jpeg") || e.equals("png") || e.equals("gif") || e.equals("bmp")
                || e.equals("webp");
    }

    /** The share of part in total as a whole percent, 0 when total is 0. */
    public static int percent(int part, int total) {
        return total == 0 ? 0 : (int) (part * 100L / total);
    }

    /** Replaces the characters a file name cannot hold. */
    public static String formatName(String name) {
        return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
    }

    /** Drops the book-title marks around a name. */
    public static String formatTitle(String title) {
        return title == null ? "" : title.replace("《", "").replace("》", "").trim();
    }
}
