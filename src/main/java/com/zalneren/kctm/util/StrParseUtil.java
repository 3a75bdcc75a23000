package com.zalneren.kctm.util;

/**
 * Server numbers arrive as strings. A null, empty or unreadable string parses as 0 instead of
 * throwing.
 */
public class StrParseUtil {

    public static float parseFloat(String str) {
        try {
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    /**
     * "3" and "3.0" both give 3; a fraction is cut off, so "2.9" gives 2.
     */
    public static int parseInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return (int) parseFloat(str);
        }
    }
}
