package com.torbedor.iReader.bookshelf.search;

import java.util.ArrayList;

/**
 * Splits a book name into tokens for the shelf search key: each Chinese character is a token of
 * type 2, each run of other characters a token of type 1. No pronunciation table ships with this
 * build, so a Chinese character stands for itself in both its short and full spelling, and a
 * search finds it by the character.
 */
public final class PinYinConverter {

    private static final PinYinConverter INSTANCE = new PinYinConverter();

    public static PinYinConverter getInstance() {
        return INSTANCE;
    }

    private PinYinConverter() {
    }

    public static final class PinYinToken {
        public int type;
        public String source;
        public String shortPinYin;
        public String fullPinYin;

        PinYinToken(int type, String text) {
            this.type = type;
            this.source = text;
            this.shortPinYin = text;
            this.fullPinYin = text;
        }
    }

    public ArrayList<PinYinToken> toPinYinTokens(String text) {
        ArrayList<PinYinToken> tokens = new ArrayList<PinYinToken>();
        if (text == null) {
            return tokens;
        }
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                if (run.length() > 0) {
                    tokens.add(new PinYinToken(1, run.toString()));
                    run.setLength(0);
                }
                tokens.add(new PinYinToken(2, String.valueOf(c)));
            } else {
                run.append(c);
            }
        }
        if (run.length() > 0) {
            tokens.add(new PinYinToken(1, run.toString()));
        }
        return tokens;
    }
}
