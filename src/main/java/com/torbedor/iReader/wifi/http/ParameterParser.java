/*
 * Splits text such as name="a.txt"; size=10 or a=1&b=2 into a map from names to values. The public
 * parse overloads all narrow down to parseRange, which scans with a cursor kept in fields.
 * parseToken reads a name up to '=' or the separator, parseQuotedToken reads a value that may hold
 * the separator inside double quotes, and getToken trims and unquotes the slice between tokenStart
 * and tokenEnd. Because the cursor lives in the instance, two scans sharing one parser at once
 * would overwrite each other's position.
 */
package com.torbedor.iReader.wifi.http;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ParameterParser {
    private char[] chars = null;
    private int pos = 0;
    private int len = 0;
    private int tokenStart = 0;
    private int tokenEnd = 0;
    private boolean lowerCaseNames = false;

    public ParameterParser() {
    }

    private boolean hasChar() {
        return (this.pos < this.len);
    }

    /**
     * Trims whitespace from both ends of the current slice and, when quoted is set, removes one
     * pair of enclosing double quotes; an empty result gives null. Example: space, quote, abc,
     * quote, space becomes abc.
     */
    private String getToken(boolean quoted) {
        while ((this.tokenStart < this.tokenEnd) && (Character.isWhitespace(this.chars[this.tokenStart]))) {
            this.tokenStart = (1 + this.tokenStart);
        }
        while ((this.tokenEnd > this.tokenStart) && (Character.isWhitespace(this.chars[(this.tokenEnd - 1)]))) {
            this.tokenEnd = (-1 + this.tokenEnd);
        }
        if (quoted && (this.tokenEnd - this.tokenStart >= 2) && (this.chars[this.tokenStart] == '"') && (this.chars[(this.tokenEnd - 1)] == '"')) {
            this.tokenStart = (1 + this.tokenStart);
            this.tokenEnd = (-1 + this.tokenEnd);
        }
        return this.tokenEnd > this.tokenStart ? new String(this.chars, this.tokenStart, this.tokenEnd - this.tokenStart) : null;
    }

    private boolean isOneOf(char ch, char[] terminators) {
        boolean found = false;
        for (char terminator : terminators) {
            if (ch == terminator) {
                found = true;
                break;
            }
        }
        return found;
    }

    private String parseToken(char[] terminators) {
        this.tokenStart = this.pos;
        this.tokenEnd = this.pos;
        while (hasChar()) {
            if (isOneOf(this.chars[this.pos], terminators)) {
                break;
            }
            this.tokenEnd = (1 + this.tokenEnd);
            this.pos = (1 + this.pos);
        }
        return getToken(false);
    }

    /**
     * A double quote toggles inQuotes unless the char before it was an unescaped backslash, and
     * separators are ignored while inQuotes is set. Example with ';': the input "a;b";c stops at
     * the second ';' and yields a;b. Backslashes stay in the returned text.
     */
    private String parseQuotedToken(char[] terminators) {
        this.tokenStart = this.pos;
        this.tokenEnd = this.pos;
        int escaped = 0;
        int inQuotes = 0;
        while (hasChar()) {
            char ch = this.chars[this.pos];
            if ((inQuotes == 0) && (isOneOf(ch, terminators))) {
                break;
            }
            if ((escaped == 0) && (ch == '"')) {
                if (inQuotes == 0) {
                    inQuotes = 1;
                } else {
                    inQuotes = 0;
                }
            }
            if ((escaped == 0) && (ch == '\\')) {
                escaped = 1;
            } else {
                escaped = 0;
            }
            this.tokenEnd = (1 + this.tokenEnd);
            this.pos = (1 + this.pos);
        }
        return getToken(true);
    }

    public boolean isLowerCaseNames() {
        return this.lowerCaseNames;
    }

    public void setLowerCaseNames(boolean lowerCaseNames) {
        this.lowerCaseNames = lowerCaseNames;
    }

    /**
     * Picks whichever candidate separator occurs earliest in str, falling back to the first
     * candidate when none occurs; a null or empty candidate array gives an empty map. Example: for
     * a=1,b=2;c with candidates ';' and ',', the ',' at index 3 beats the ';' at index 7.
     */
    public Map<String, String> parse(String str, char[] charArray) {
        Map<String, String> ret;
        if ((charArray == null) || (charArray.length == 0)) {
            ret = new HashMap<String, String>();
        } else {
            // use the separator that occurs first in the string
            char separator = charArray[0];
            if (str != null) {
                int idx = str.length();
                for (char ch : charArray) {
                    int index = str.indexOf(ch);
                    if ((index != -1) && (index < idx)) {
                        idx = index;
                        separator = ch;
                    }
                }
            }
            ret = parse(str, separator);
        }
        return ret;
    }

    public Map<String, String> parse(String str, char separatorChar) {
        Map<String, String> ret;
        if (str == null) {
            ret = new HashMap<String, String>();
        } else {
            ret = parse(str.toCharArray(), separatorChar);
        }
        return ret;
    }

    public Map<String, String> parse(char[] charArray, char separatorChar) {
        Map<String, String> ret;
        if (charArray == null) {
            ret = new HashMap<String, String>();
        } else {
            ret = parseRange(charArray, 0, charArray.length, separatorChar);
        }
        return ret;
    }

    /**
     * Scans from offset while pos stays below length. Each entry yields a name and a value: a name
     * without '=' maps to null, an empty name is dropped, and a repeated name keeps its last
     * value. Example with ';': a=1;b;c=x%20y gives a=1, b=null, c=x y.
     */
    public Map<String, String> parseRange(char[] charArray, int offset, int length, char separatorChar) {
        Map<String, String> params;
        if (charArray == null) {
            params = new HashMap<String, String>();
        } else {
            params = new HashMap<String, String>();
            this.chars = charArray;
            this.pos = offset;
            this.len = length;
            while (hasChar()) {
                char terminator = separatorChar;
                String name = parseToken(new char[]{'=', terminator});
                String value = null;
                if (hasChar() && (this.chars[this.pos] == '=')) {
                    // The '=' is skipped so that the value starts after it; from here on only the
                    // separator ends the value.
                    this.pos = (1 + this.pos);
                    value = parseQuotedToken(new char[]{terminator});
                    if (value != null) {
                        try {
                            // Decoding runs after the quotes are removed, so '+' becomes a space
                            // and %xx escapes are read as UTF-8. A malformed % escape makes
                            // URLDecoder throw IllegalArgumentException, which is not caught here.
                            value = java.net.URLDecoder.decode(value, "UTF-8");
                        } catch (UnsupportedEncodingException ignored) {
                        }
                    }
                }
                // Consuming the separator moves the cursor on to the next entry; without this step
                // the next name would be empty and the loop would stop advancing.
                if (hasChar() && (this.chars[this.pos] == terminator)) {
                    this.pos = (1 + this.pos);
                }
                if ((name != null) && (name.length() > 0)) {
                    if (this.lowerCaseNames == true) {
                        name = name.toLowerCase(Locale.ENGLISH);
                    }
                    params.put(name, value);
                }
            }
        }
        return params;
    }
}
