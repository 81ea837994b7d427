package com.torbedor.iReader.tools;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Fills text templates: each $$name$$ in the template is replaced by the value of name.
 */
public class TemplateUtil {

    private static final String MARK = "$$";

    public static String fillTemplate(String template, Map<String, String> values) {
        if (template == null || values == null) {
            return template;
        }
        String result = template;
        for (Map.Entry<String, String> e : values.entrySet()) {
            result = result.replace(MARK + e.getKey() + MARK, e.getValue() == null ? "" : e.getValue());
        }
        return result;
    }

    public static String replaceVariables(String template, Map<String, String> values) {
        return fillTemplate(template, values);
    }

    public static String replaceParams(String template, Map<String, String> values) {
        return fillTemplate(template, values);
    }

    public static String replaceAll(String template, Map<String, String> values) {
        return fillTemplate(template, values);
    }

    /** Fills only the given names; names without a value become "". */
    public static String replaceKeys(String template, Map<String, String> values, Set<String> keys) {
        if (template == null || keys == null) {
            return template;
        }
        String result = template;
        for (String key : keys) {
            String value = values == null ? null : values.get(key);
            result = result.replace(MARK + key + MARK, value == null ? "" : value);
        }
        return result;
    }

    /** The names between pairs of the mark in the template, in order. */
    public static Set<String> extractKeys(String template, String mark) {
        Set<String> keys = new LinkedHashSet<String>();
        if (template == null || StringUtil.isEmpty(mark)) {
            return keys;
        }
        int start = template.indexOf(mark);
        while (start >= 0) {
            int end = template.indexOf(mark, start + mark.length());
            if (end < 0) {
                break;
            }
            keys.add(template.substring(start + mark.length(), end));
            start = template.indexOf(mark, end + mark.length());
        }
        return keys;
    }
}
