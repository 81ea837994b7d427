/*
 * Truncates a float toward zero at seven decimal places, via BigDecimal, and returns its string
 * form.
 */
package com.torbedor.iReader.idea;

import java.math.BigDecimal;

public class FloatFormatter {
    /**
     * 截断保留7位小数
     */
    public static String formatFloat(float value) {
        return String.valueOf(new BigDecimal(value).setScale(7, BigDecimal.ROUND_DOWN).floatValue());
    }
}
