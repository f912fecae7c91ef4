/*
 * Checks strings for a fixed-length hex form with a "0x" prefix, and checks lists for null or
 * emptiness.
 */
package app.util;

import android.text.TextUtils;

import java.util.List;

/**
 * hex 相关工具类
 */
public class HexUtil {
    public static boolean isValidHex(String value) {
        // Length 10 means "0x" plus exactly eight hex digits, as in "0x0001000A"; matches needs
        // the whole string to fit the pattern, so "0X0001000A" fails.
        return isHexWithLength(value, 10);
    }

    /**
     * 判断字符串是否是指定长度且为0x开头的hex格式，如 0x12345678
     */
    public static boolean isHexWithLength(String value, int length) {
        if (TextUtils.isEmpty(value) || value.length() != length) {
            return false;
        }

        return value.matches("0x[0-9a-fA-F]+");
    }

    public static <T> boolean isNullOrEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

}
