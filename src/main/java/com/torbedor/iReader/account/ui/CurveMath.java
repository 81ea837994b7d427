/*
 * Holds a table of public numeric constants and two helpers used by ExperienceCurveView: a plain
 * float division and a string-to-float parse that falls back to 0.
 */
package com.torbedor.iReader.account.ui;

/**
 * Curve coordinate math utilities.
 */
public class CurveMath {
    /**
     * These are public static final primitives, so they are compile-time constants copied into any
     * class that uses them. After a value changes, those classes must be recompiled to see it.
     */
    public static final float CURVE_CONSTANT_01 = 9.47844E06f;
    public static final float CURVE_CONSTANT_02 = 2.0280042E8f;
    public static final float CURVE_CONSTANT_03 = 2.0990099E9f;
    public static final int CURVE_CONSTANT_04 = 1;
    public static final float CURVE_CONSTANT_05 = 3600.0f;
    public static final float CURVE_CONSTANT_06 = 0.3f;
    public static final float CURVE_CONSTANT_07 = 0.6f;
    public static final float CURVE_CONSTANT_08 = 0.75f;
    public static final float CURVE_CONSTANT_09 = 0.9f;
    public static final float CURVE_CONSTANT_10 = 0.95f;
    public static final float CURVE_CONSTANT_11 = 1.0f;
    public static final float CURVE_CONSTANT_12 = 16.0f;
    public static final float CURVE_CONSTANT_13 = 10.0f;
    public static final float CURVE_CONSTANT_14 = 32.0f;
    public static final float CURVE_CONSTANT_15 = 25.0f;
    public static final float CURVE_CONSTANT_16 = 17.0f;
    public static final float CURVE_CONSTANT_17 = 13.0f;
    public static final float CURVE_CONSTANT_18 = 20.0f;
    public static final float CURVE_CONSTANT_19 = 10.0f;
    public static final float CURVE_CONSTANT_20 = 36.0f;
    public static final float CURVE_CONSTANT_21 = 0.0f;
    public static final float CURVE_CONSTANT_22 = 2.0f;
    public static final float CURVE_CONSTANT_23 = 7.0f;
    public static final float CURVE_CONSTANT_24 = 13.0f;
    public static final float CURVE_CONSTANT_25 = 19.0f;
    public static final float CURVE_CONSTANT_26 = 22.0f;
    /**
     * Numbering is not in declaration order, and several names hold equal values
     * (CURVE_CONSTANT_13 and CURVE_CONSTANT_19 are both 10.0f), so look names up individually
     * rather than by position.
     */
    public static final int CURVE_CONSTANT_48 = 7;
    public static final int CURVE_CONSTANT_27 = 2;
    public static final int CURVE_CONSTANT_28 = 2;
    public static final int CURVE_CONSTANT_29 = 6;
    public static final int CURVE_CONSTANT_30 = 6;
    public static final int CURVE_CONSTANT_31 = 6;
    public static final float CURVE_CONSTANT_32 = 1.5f;
    public static final float CURVE_CONSTANT_33 = 1.2f;
    public static final float CURVE_CONSTANT_34 = 1.5f;
    public static final float CURVE_CONSTANT_35 = 1.2f;
    public static final int CURVE_CONSTANT_36 = 5;
    public static final float CURVE_CONSTANT_37 = 3.0f;
    public static final float CURVE_CONSTANT_38 = 4.0f;
    public static final int CURVE_CONSTANT_39 = 6;
    public static final float CURVE_CONSTANT_40 = 1.0f;
    public static final float CURVE_CONSTANT_41 = 16.0f;
    public static final float CURVE_CONSTANT_42 = 40.0f;
    public static final float CURVE_CONSTANT_43 = 50.0f;
    public static final float CURVE_CONSTANT_44 = 85.0f;
    public static final float CURVE_CONSTANT_45 = 40.0f;
    public static final float CURVE_CONSTANT_46 = 4.0f;
    public static final float CURVE_CONSTANT_47 = 7.0f;
    public static final float CURVE_CONSTANT_49 = 35.0f;
    public static final float CURVE_CONSTANT_50 = 45.0f;
    public static final float CURVE_CONSTANT_51 = 25.0f;
    public static final float CURVE_CONSTANT_52 = 60.0f;
    public static final float CURVE_CONSTANT_53 = 30.0f;
    public static final float CURVE_CONSTANT_54 = 15.0f;
    public static final float CURVE_CONSTANT_55 = 30.0f;
    public static final float CURVE_CONSTANT_56 = 30.0f;
    public static final float CURVE_CONSTANT_57 = 10.0f;
    public static final float CURVE_CONSTANT_58 = 20.0f;
    public static final float CURVE_CONSTANT_59 = 27.0f;
    public static final float CURVE_CONSTANT_60 = 79.0f;
    public static final float CURVE_CONSTANT_61 = 227.0f;
    public static final float CURVE_CONSTANT_62 = 508.0f;
    public static final float CURVE_CONSTANT_63 = 959.0f;
    public static final float CURVE_CONSTANT_64 = 100000.0f;
    public static final float CURVE_CONSTANT_65 = 83.0f;
    public static final float CURVE_CONSTANT_66 = 166.0f;
    public static final float CURVE_CONSTANT_67 = 287.0f;
    public static final float CURVE_CONSTANT_68 = 398.0f;
    public static final float CURVE_CONSTANT_69 = 460.0f;
    public static final float CURVE_CONSTANT_70 = 5000.0f;
    public static final float CURVE_CONSTANT_71 = 499140.0f;
    public static final float CURVE_CONSTANT_72 = 1488060.0f;
    public static final float CURVE_CONSTANT_73 = 4161960.0f;

    /**
     * Divides two floats.
     */
    public static float divide(float dividend, float divisor) {
        // Plain float division with no guard: a zero divisor does not throw. For example,
        // divide(3f, 0f) is Infinity, divide(-3f, 0f) is -Infinity and divide(0f, 0f) is NaN.
        return dividend / divisor;
    }

    /**
     * Parse a string to float, returning 0 on failure.
     */
    public static float parseFloatSafe(String text) {
        // Starts at 0 so that any failed parse returns 0.
        float result = 0.0f;
        try {
            // Float.parseFloat trims surrounding whitespace, so " 2.5 " gives 2.5f, and it also
            // accepts forms such as "1e3" (1000f) and "NaN".
            result = Float.parseFloat(text);
        } catch (Exception e) {
            // Any exception is printed and swallowed. That covers NumberFormatException for text
            // like "abc" and NullPointerException for null, so callers cannot tell bad input from
            // a real "0".
            e.printStackTrace();
        }
        return result;
    }
}
