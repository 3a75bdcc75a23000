package com.zalneren.kctm.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utility {

    private static final String[] IMAGE_EXT = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    /**
     * Decided by the file name's extension only, ignoring case.
     */
    public static boolean isImage(String fileName) {
        if (fileName == null) {
            return false;
        }
        String name = fileName.toLowerCase(Locale.US);
        for (String ext : IMAGE_EXT) {
            if (name.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns a create time into "yyyy-MM-dd HH:mm". The time may be epoch seconds ("1575000000"),
     * epoch milliseconds or "yyyy-MM-dd HH:mm:ss". Anything else is returned unchanged, and null
     * gives "".
     */
    public static String parseTime(String time) {
        if (TextUtil.isEmpty(time)) {
            return "";
        }
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String t = time.trim();
        if (t.matches("\\d+")) {
            long value = Long.parseLong(t);
            // Ten digits or fewer are seconds.
            return out.format(new Date(t.length() <= 10 ? value * 1000 : value));
        }
        Date date = DateUtil.strToDate(t, "yyyy-MM-dd HH:mm:ss");
        return date == null ? time : out.format(date);
    }
}
