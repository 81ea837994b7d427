/*
 * Substitutes map values into text where keys are wrapped in a delimiter, "$$" by default.
 * extractKeys finds the wrapped keys, replacePlaceholders swaps out each found key that the map
 * holds, and replaceKeys replaces bare keys instead.
 */
package app.util;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PlaceholderUtils {

    public static final String DEFAULT_DELIMITER = "$$";

    public static String replacePlaceholders(String text, Map<String, String> variables) {
        return replacePlaceholders(text, DEFAULT_DELIMITER, variables);
    }

    /**
     * Keys absent from the map stay in place with their delimiters, and a null value replaces its
     * placeholder with an empty string. With "Hi $$name$$" and name=Bo, the result is "Hi Bo".
     */
    public static String replacePlaceholders(String text, String delimiter, Map<String, String> variables) {
        String output = text;
        Set<String> keys = extractKeys(text, delimiter);
        for (String key : keys) {
            if (variables.containsKey(key)) {
                String value = variables.get(key);
                value = value == null ? "" : value;
                output = output.replace("" + delimiter + key + delimiter + "", value);
            }
        }
        return output;
    }

    /**
     * Replaces the literal text of each key wherever it occurs, with no delimiters, in the
     * iteration order of keys.
     */
    public static String replaceKeys(String text, Map<String, String> variables, Set<String> keys) {
        String output = text;
        for (String key : keys) {
            if (variables.containsKey(key)) {
                String value = variables.get(key);
                value = value == null ? "" : value;
                output = output.replace("" + key + "", value);
            }
        }
        return output;
    }

    /**
     * Scans left to right and pairs delimiters; after each pair the search resumes past the
     * closing delimiter, so "$$a$$b$$c$$" yields a and c but not b. An unmatched opening delimiter
     * ends the scan, and duplicate keys collapse in the set.
     */
    public static Set<String> extractKeys(String text, String delimiter) {
        Set<String> keys = new HashSet<>();
        int pos = 0;
        while (pos < text.length()) {
            int start = text.indexOf(delimiter, pos);
            if (start == -1) break;
            start += delimiter.length();

            int end = text.indexOf(delimiter, start);
            if (end == -1) break;
            String key = text.substring(start, end);
            keys.add(key);

            pos = end + delimiter.length();
        }
        return keys;
    }
}
