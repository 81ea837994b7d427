/*
 * Builds the file paths used for pending records under PATH.getPriroZoDir(), and builds a record
 * key by joining a prefix and a file name with an underscore after each digit of the name becomes
 * a letter.
 */
package app.prirozo;

import android.support.annotation.NonNull;

import com.torbedor.iReader.app.PATH;

public class PendantPaths {

    static final String SEPARATOR = "_";


    static String getPendantDir() {
        return PATH.getPriroZoDir() + "priroZo/";
    }

    static String getPendantPath(String key) {
        return getPendantDir() + key;
    }

    static String getShowedPath() {
        return PATH.getPriroZoDir() + "priroZoShowed";
    }

    static String getRequestPath() {
        return PATH.getPriroZoDir() + "requestRecord";
    }

    static String buildKey(String prefix, String fileName) {
        return prefix + SEPARATOR + shiftDigits(fileName);
    }

    // Maps the digits '0'..'9' to the letters 'A'..'J'; other characters are kept
    static @NonNull
    private String shiftDigits(String input) {
        String output;
        if (input == null) {
            // A null name yields an empty string, so buildKey then returns only the prefix and
            // separator.
            output = "";
        } else {
            int len = input.length();
            StringBuilder sb = new StringBuilder(len);
            for (int i = 0; i < len; i++) {
                char c = input.charAt(i);
                if (c >= '0' && c <= '9') {
                    // Adding 17 moves '0' (code 48) to 'A' (code 65), so "b12" becomes "bBC" and
                    // buildKey("p", "b12") gives "p_bBC".
                    c = (char) (c + 17);
                }
                sb.append(c);
            }
            output = sb.toString();
        }
        return output;
    }
}
