/*
 * Converts Chinese text to pinyin in one of three shapes: full syllables, syllables with an
 * upper-case first letter, or initials only. Each public method only picks a mode and a letter
 * case and passes them to convert, which asks pinyin4j for every toneless reading of each
 * character. convert keeps a list of partial results and extends each with every distinct reading
 * of the next character, so the output holds every spelling in the order pinyin4j gives the
 * readings.
 */
package com.zalneren.kctm.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 汉字转拼音. A character with several readings yields every combination, joined by ",", e.g.
 * "重庆" gives "ZHONGQING,CHONGQING". Characters that are not Chinese are kept as they are.
 */
public class Pinyin4jUtil {

    /**
     * Modes for convert: the whole syllable, the syllable with its first letter upper-cased, or
     * the first letter only.
     */
    private static final int FULL = 0;
    private static final int FIRST_UPPER = 1;
    private static final int INITIAL = 2;

    /**
     * "张三" gives "ZHANGSAN".
     */
    public static String getPinyinToUpperCase(String src) {
        return convert(src, FULL, HanyuPinyinCaseType.UPPERCASE);
    }

    /**
     * "张三" gives "zhangsan".
     */
    public static String getPinyinToLowerCase(String src) {
        return convert(src, FULL, HanyuPinyinCaseType.LOWERCASE);
    }

    /**
     * Each syllable capitalised: "张三" gives "ZhangSan".
     */
    public static String getPinyinFirstToUpperCase(String src) {
        return convert(src, FIRST_UPPER, HanyuPinyinCaseType.LOWERCASE);
    }

    /**
     * Initials only, upper case: "张三" gives "ZS".
     */
    public static String getPinyinJianPin(String src) {
        return convert(src, INITIAL, HanyuPinyinCaseType.UPPERCASE);
    }

    private static String convert(String src, int mode, HanyuPinyinCaseType caseType) {
        if (src == null) {
            return "";
        }
        // Readings come without tone marks or numbers, and ü is written as v.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(caseType);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        List<String> results = new ArrayList<>();
        // One empty prefix seeds the product, so the first character's parts become the first
        // results; an empty src leaves only this entry and returns "".
        results.add("");
        for (char c : src.toCharArray()) {
            // A set, so readings that become equal after shaping count once (two readings with the
            // same first letter in INITIAL mode give one part); it keeps pinyin4j's order.
            Set<String> parts = new LinkedHashSet<>();
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // A character with no readings, or a failed lookup, is kept as it is.
            if (readings == null || readings.length == 0) {
                parts.add(String.valueOf(c));
            } else {
                for (String r : readings) {
                    if (mode == INITIAL) {
                        parts.add(r.substring(0, 1));
                    } else if (mode == FIRST_UPPER) {
                        // The case type is LOWERCASE in this mode, so "zhang" becomes "Zhang".
                        parts.add(r.substring(0, 1).toUpperCase() + r.substring(1));
                    } else {
                        parts.add(r);
                    }
                }
            }
            // Every prefix is joined with every part: with two readings for each of two
            // characters, the list grows from 1 to 2 to 4 results, and the contains check drops
            // repeated strings.
            List<String> next = new ArrayList<>();
            for (String prefix : results) {
                for (String p : parts) {
                    String s = prefix + p;
                    if (!next.contains(s)) {
                        next.add(s);
                    }
                }
            }
            results = next;
        }
        // The results are joined with commas and no trailing separator.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < results.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(results.get(i));
        }
        return sb.toString();
    }
}
