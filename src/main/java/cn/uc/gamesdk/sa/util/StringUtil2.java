/*
 * String helpers in which null counts as empty; formatCurrentTime stamps the present moment
 * through DateFormatter, so "ss.fff" gives seconds and zero-padded milliseconds such as "07.005".
 */
package cn.uc.gamesdk.sa.util;

import java.util.Date;

/**
 * 字符串工具类
 */
public class StringUtil2 {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * The current time in the pattern of DateFormatter, where a run of 'f' is milliseconds.
     */
    public static String formatCurrentTime(String pattern) {
        return DateFormatter.format(pattern, new Date()).toString();
    }
}
