package com.zalneren.kctm.util;

/**
 * 字符串判断
 */
public class TextUtil {

    /**
     * Null, "" and text made only of spaces all count as empty.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.toString().trim().length() == 0;
    }
}
