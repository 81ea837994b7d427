/*
 * Formatting and pinyin helpers for local search. formatPercent renders a fraction as a
 * two-decimal percentage string, and getPinYin builds the lowercase pinyin key that
 * SearchBookManager stores for shelf folder names.
 */
package com.torbedor.iReader.bookshelf.search;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SearchLocalBookUtil {

    private static DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
    private static DecimalFormat wholeNumberFormat = new DecimalFormat("0");

    /**
     * value is a fraction, so 0.1234f becomes "12.34". Zero returns "0.00" directly. A null value
     * throws inside the try, prints its trace and also yields "0.00".
     */
    public static String formatPercent(Float value) {
        String ret = "0.00";
        try {
            if (value.floatValue() == 0) {
                ret = "0.00";
            } else {
                ret = twoDecimalFormat.format(value * 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = "0.00";
        }
        return ret;
    }

    /**
     * Quotation marks are stripped from the name before conversion. Tokens of type 2 add their
     * shortPinYin and all others their fullPinYin, and the joined text is lowercased. Null or
     * empty input, or no tokens, gives "".
     */
    public static String getPinYin(String bookName) {
        if(TextUtils.isEmpty(bookName)){
            return "";
        }
        bookName = PATH.getBookNameNoQuotation(bookName);
        ArrayList<PinYinConverter.PinYinToken> tList = PinYinConverter.getInstance()
                .toPinYinTokens(bookName);
        StringBuilder bookBuilder = new StringBuilder();
        if (tList != null && tList.size() > 0) {
            for (PinYinConverter.PinYinToken pinYinToken : tList) {
                if (2 == pinYinToken.type) {
                    bookBuilder.append(pinYinToken.shortPinYin);
                } else {
                    bookBuilder.append(pinYinToken.fullPinYin);
                }
            }
        }
        return bookBuilder.toString().toLowerCase();
    }

}
